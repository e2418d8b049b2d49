/*
 * Builds and shows the car-sharing flows: direct link shares, a text-share dialog, an image-share
 * dialog that renders a share card, and plain string builders for share URLs and card data. Share
 * calls go through UmengHelper with a SimpleShareListener, and the logged variants also record a
 * click log when a share starts. generateShareConfig turns a CarDetailShow into the
 * ShareImageConfig that shareImage reads. The image dialog fills its card first, then captures the
 * card layout as a bitmap only when a platform button is pressed. Background work runs on
 * RxSchedulers.io, results return on RxSchedulers.ui, and each subscription is bound to the
 * activity's scopeProvider.
 */
package com.melrinix.marketing.ui.share

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.ui.source.adapter.CarConfigInfo
import com.melrinix.marketing.utils.AppLogHelper
import com.melrinix.marketing.utils.showCarPrice
import com.kongzue.dialog.v3.FullScreenDialog
import com.mx.draberex.app.RetrofitConfig
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.CopyUtil
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.fenvevan.mxumeng.MxSharePlatform
import com.fenvevan.mxumeng.UmengHelper
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

object CarShareExt {

    /**
     * Shares a link through UmengHelper with no platform list passed, and writes a click log once
     * a share starts.
     */
    fun shareUrlWithLog(
        activity: BaseActivity,
        shareUrl: String,
        title: String,
        content: String,
        image: String,
        carId: String?,
    ) {
        UmengHelper.shareUrl(
            activity,
            shareUrl,
            title,
            content,
            image,
            object : SimpleShareListener(ShareParams("LINK", "CARINFO", carId)) {
                // Fires per share attempt, so choosing a platform twice writes two click logs.
                override fun onShareStart(platform: MxSharePlatform) {
                    AppLogHelper.addClickLog("CAR_INFO", "SHARE", "链接")
                }
            }
        )
    }

    fun shareUrl(
        activity: BaseActivity,
        shareUrl: String,
        title: String,
        content: String,
        image: String,
    ) {
        // Passes the entries of UmengHelper.shareWechat as the vararg platform list, unlike
        // shareUrlWithLog, which passes none; its listener has no params and logs nothing.
        UmengHelper.shareUrl(
            activity,
            shareUrl,
            title,
            content,
            image,
            listener = SimpleShareListener(),
            *UmengHelper.shareWechat
        )
    }

    fun shareText(
        activity: BaseActivity,
        content: String,
        carId: String?,
    ) {
        // Built once per dialog and reused by the single listener that all four platform buttons
        // share.
        val shareParams = ShareParams("TEXT", "CARINFO", carId)
        FullScreenDialog.show(activity, R.layout.dialog_share_text, object : FullScreenDialog.OnBindView{

            override fun onBind(dialog: FullScreenDialog, rootView: View) {
                val editText = rootView.findViewById<EditText>(R.id.et_content)
                val cancelBtn = rootView.findViewById<TextView>(R.id.btn_cancel)
                val wxBtn = rootView.findViewById<ImageView>(R.id.btn_share_wx)
                val wxCircleBtn = rootView.findViewById<ImageView>(R.id.btn_share_circle)
                val qqBtn = rootView.findViewById<ImageView>(R.id.btn_share_qq)
                val sinaBtn = rootView.findViewById<ImageView>(R.id.btn_share_sina)

                // The editable field only shows the text; every share button sends the original
                // content argument, so edits in the field are not shared.
                editText.setText(content)
                // Copies the text to the clipboard as soon as the dialog binds, before any button
                // is pressed.
                CopyUtil.copyClip(activity, content)

                cancelBtn.setOnClickListener {
                    dialog.doDismiss()
                }
                val shareTextlistener = object : SimpleShareListener(shareParams) {
                    override fun onShareStart(platform: MxSharePlatform) {
                        AppLogHelper.addClickLog("CAR_INFO", "SHARE", "文字")
                    }
                }
                wxBtn.setOnClickListener {
                    UmengHelper.shareText(activity, content, shareTextlistener, MxSharePlatform.WX)
                }

                wxCircleBtn.setOnClickListener {
                    UmengHelper.shareText(activity, content, shareTextlistener,
                        MxSharePlatform.WX_CIRCLE)
                }

                qqBtn.setOnClickListener {
                    UmengHelper.shareText(activity, content, shareTextlistener, MxSharePlatform.QQ)
                }

                sinaBtn.setOnClickListener {
                    UmengHelper.shareText(activity, content, shareTextlistener,
                        MxSharePlatform.SINA)
                }
            }
        }).setTitle("文字分享")
    }

    /**
     * Shows a dialog with a share card built from imageConfig; the card is captured and shared
     * when a platform button is tapped.
     */
    fun shareImage(
        activity: BaseActivity,
        imageConfig: ShareImageConfig,
        carId: String?,
    ) {
        FullScreenDialog.show(activity, R.layout.dialog_share_image, object : FullScreenDialog.OnBindView{
            override fun onBind(dialog: FullScreenDialog, rootView: View) {
                val cancelBtn = rootView.findViewById<TextView>(R.id.btn_cancel)
                val wxBtn = rootView.findViewById<ImageView>(R.id.btn_share_wx)
                val wxCircleBtn = rootView.findViewById<ImageView>(R.id.btn_share_circle)
                val qqBtn = rootView.findViewById<ImageView>(R.id.btn_share_qq)
                val sinaBtn = rootView.findViewById<ImageView>(R.id.btn_share_sina)
                val coverImage = rootView.findViewById<RCImageView>(R.id.iv_cover)
                val titleText = rootView.findViewById<TextView>(R.id.tv_title)
                val colorText = rootView.findViewById<TextView>(R.id.tv_color)
                val priceText = rootView.findViewById<TextView>(R.id.tv_price)
                val guidePriceText = rootView.findViewById<TextView>(R.id.tv_guide)
                val contentText = rootView.findViewById<TextView>(R.id.tv_content)
                val codeImage = rootView.findViewById<ImageView>(R.id.iv_code)
                val cardLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_card)

                // Encodes the share URL into a 300-pixel QR bitmap on the io scheduler and sets it
                // on the UI thread; AutoDispose ends the subscription when the activity's scope
                // ends.
                Single.just(imageConfig.url)
                    .map{
                        QRCodeEncoder.syncEncodeQRCode(it, 300)
                    }
                    .subscribeOn(RxSchedulers.io)
                    .observeOn(RxSchedulers.ui)
                    .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                    .subscribe ({ bmp ->
                        codeImage.setImageBitmap(bmp)
                    }, {
                    })

                val coverUrl = imageConfig.shareCover

                // A null or empty cover hides the image view, so the card is rendered without it.
                if (coverUrl.isNullOrEmpty()){
                    coverImage.setViewGone()
                }else{
                    // Keeps only the part before the first "?", so "a.jpg?w=100" loads as "a.jpg";
                    // the same placeholder is used while loading and on error.
                    val url = if (coverUrl.contains("?")) coverUrl.split("?")[0]else coverUrl
                    coverImage.setViewVisible()
                    Glide.with(activity)
                        .load(url)
                        .placeholder(R.drawable.img_placeholder_large)
                        .error(R.drawable.img_placeholder_large)
                        .into(coverImage)
                }

                titleText.text = imageConfig.title
                // Joins the two values with two spaces, a bar and two spaces, for example
                // "red/black  |  north".
                colorText.text = "${imageConfig.color}  |  ${imageConfig.rule}"
                // showCarPrice lays out the price text from price, prefix and suffix.
                priceText.showCarPrice(imageConfig.price,imageConfig.prefix,imageConfig.suffix)
                guidePriceText.text = imageConfig.guidePrice

                cancelBtn.setOnClickListener {
                    dialog.doDismiss()
                }

                // Each button captures cardLayout as drawn at tap time, so a QR code or cover
                // still loading then is absent from the image.
                wxBtn.setOnClickListener {
                    shareView2Bitmap(activity, cardLayout, MxSharePlatform.WX, carId)
                }

                wxCircleBtn.setOnClickListener {
                    shareView2Bitmap(activity, cardLayout, MxSharePlatform.WX_CIRCLE, carId)
                }

                qqBtn.setOnClickListener {
                    shareView2Bitmap(activity, cardLayout, MxSharePlatform.QQ, carId)
                }

                sinaBtn.setOnClickListener {
                    shareView2Bitmap(activity, cardLayout, MxSharePlatform.SINA, carId)
                }
            }
        }).setTitle("图片分享")
    }

    /**
     * Converts the given view to a bitmap on the io scheduler, then shares it to the one chosen
     * platform on the UI thread.
     */
    private fun shareView2Bitmap(
        activity: BaseActivity,
        view: View,
        platform: MxSharePlatform,
        carId: String?,
    ) {
        Single.just(view)
            .map{
                ImageUtils.view2Bitmap(it)
            }
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe ({ bmp ->
                UmengHelper.shareImage(activity, bmp, object : SimpleShareListener(ShareParams("PICTURE", "CARINFO", carId)){
                    override fun onShareStart(platform: MxSharePlatform) {
                        AppLogHelper.addClickLog("CAR_INFO", "SHARE", "图片")
                    }
                }, platform)
            }, {
            })
    }

    /**
     * 得到店铺分享链接
     */
    fun generateShareShopUrl(token: String, dealerId: String): String {
        // Joins baseUrl, the path and the two query values as given, e.g. token "t" and dealer "9"
        // give baseUrl + "share/shop?accessToken=t&dealerId=9".
        return RetrofitConfig.baseUrl + "share/shop" + "?accessToken=" +
                token + "&dealerId=" + dealerId
    }

    /**
     * 得到看直播链接
     */
    fun generateShareLiveUrl(liveId: String): String {
        // Appends the live id straight onto baseLiveUrl with no separator added.
        return RetrofitConfig.baseLiveUrl + liveId
    }

    /**
     * 得到车源分享链接
     */
    fun generateShareCarUrl(
        token: String,
        isShowPrice: Int,
        isShowShop: Int,
        data_id: String,
    ): String {
        // The Int flags are written in decimal, so isShowPrice 1 and isShowShop 0 give
        // "&isShowPrice=1&isShowShop=0".
        return RetrofitConfig.baseUrl + "share/carInfo" + "?accessToken=" +
                token + "&isShowPrice=" + isShowPrice + "&isShowShop=" + isShowShop +
                "&dataId=" + data_id
    }

    /**
     * 得到车源分享链接
     */
    fun generateShareGroupCarUrl(
        token: String,
        isShowPrice: Int,
        isShowShop: Int,
        data_id: String,
    ): String {
        // Same URL as generateShareCarUrl with "&isGroupCar=1" appended at the end.
        return RetrofitConfig.baseUrl + "share/carInfo" + "?accessToken=" + token.toString() +
                 "&isShowPrice=" + isShowPrice + "&isShowShop=" + isShowShop +
                "&dataId=" + data_id + "&isGroupCar=1"
    }

    /**
     * 得到车源分享信息
     */
    fun generateShareConfig(
        car: CarDetailShow,
        configList: MutableList<CarConfigInfo>,
    ): ShareImageConfig {
        // Stays empty when the car has no guide price, which also keeps the guide line out of the
        // text content below.
        var guidePriceText = ""
        if (!car.data_guide_price.isNullOrBlank()){
            // Picks the suffix from data_price_type; an unknown or null type gives an empty
            // suffix.
            val priceTypeSuffix = when(car.data_price_type) {
                "PREMIUM" ->{
                    "/ 上${car.data_price_type_value}万"
                }
                "POINT" ->{
                    "/ 下${car.data_price_type_value}点"
                }
                "PREFERENTIAL" ->{
                    "/ 下${car.data_price_type_value}万"
                }
                else -> {
                    ""
                }
            }
            // The guide price and suffix are joined by one space, so with an empty suffix the text
            // ends in a space.
            guidePriceText = "指导价："+car.data_guide_price+" "+priceTypeSuffix
        }
        // Text content starts with brand, series and model on one line, then the price line made
        // of price and postfix.
        var content1 = "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}\n"
        content1 += "价格：${car.data_price}${car.data_price_postfix}\n"

        if (guidePriceText.isNotEmpty()){
            content1 += "$guidePriceText\n"
        }
        // Appends one "title：content" line per config entry, in list order; an empty list adds
        // nothing.
        for (carConfigInfo: CarConfigInfo in configList){
            content1 += "${carConfigInfo.title}：${carConfigInfo.content}\n"
        }

        // The cover is the first image in data_image_list, or data_cover_image_url when that list
        // is empty; the title repeats the first content line without its line break.
        return ShareImageConfig(
            car.data_id,
            car.data_image_list.getOrNull(0) ?: car.data_cover_image_url,
            content1,
            "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}",
            "${car.data_external_color}/${car.data_interior_color}",
            car.data_source_region,
            car.data_price,
            car.data_price_prefix,
            car.data_price_postfix,
            guidePriceText,
            car.data_model_param_item,
            null
        )
    }
}

/*
 * Collects a dealer's identity-verification form: text fields, two city picks, a dealer category
 * with an optional brand, and three photos (business license, ID card front and back). Each photo
 * is picked with Album, stored in one of three UploadBean fields and passed to
 * AuthViewModel.upload. The view model's start, success, failure and progress streams come back
 * here and are routed to the matching upload view by the bean's type, and a success writes the
 * returned URL into the bean's netUrl. initData asks for existing data, which renderAuthContent
 * pre-fills into the form. commit validates the form, chains the post after waitUploadComplete and
 * copies the URLs into authParams.
 */
package com.melrinix.marketing.ui.auth

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.IntentUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.AuthContent
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.common.CityDialog
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.widget.SimpleUploadImageView
import com.melrinix.marketing.widget.showSuccessPage
import com.melrinix.marketing.widget.showTipDialog
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Album

class AuthActivity : BaseActivity() {
    /**
     * The type constants are the keys that every observer's when block uses to route an UploadBean
     * back to its view; a type outside 0..2 matches no branch and is ignored.
     */
    companion object {
        const val IMG_TYPE_LICENSE = 0
        const val IMG_TYPE_FRONT = 1
        const val IMG_TYPE_BACK = 2
        const val IMG_TAG_LICENSE = "LICENSE"
        const val IMG_TAG_FRONT = "FRONT"
        const val IMG_TAG_BACK = "BACK"

    }

    /**
     * Assigned at the start of initView, and every other method reads it, so nothing may touch it
     * before initView runs.
     */
    private lateinit var mViewModel: AuthViewModel

    override fun getLayoutId() = R.layout.activity_auth

    override fun getToolbarTitle() = "身份认证"

    override fun getMultiStateReplaceView(): View? = null

    /**
     * These three beans live as long as the activity; their netUrl is what commit reads, set from
     * server content or a finished upload and cleared by the delete callbacks.
     */
    private val imgLicense = UploadBean(IMG_TYPE_LICENSE, IMG_TAG_LICENSE)
    private val imgFront = UploadBean(IMG_TYPE_FRONT, IMG_TAG_FRONT)
    private val imgBack = UploadBean(IMG_TYPE_BACK, IMG_TAG_BACK)
    override fun initView() {
        // ViewModelProvider scoped to the activity returns the same instance after a configuration
        // change, so upload state survives rotation.
        mViewModel = ViewModelProvider(this)[AuthViewModel::class.java]
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        initToolbar {
            right1 {
                val textView = this as TextView
                textView.text = "客服电话"
                textView.setTextColor(color(R.color.black_33))
                setViewVisible(this)
                setOnClickListener {
                    // When the cached user or its phone is null, the click does nothing and no
                    // dialog appears.
                    val phone = AppHolder.user?.data_customer_service_phone
                    phone?.let {
                        this@AuthActivity.showTipDialog(
                            "联系电话：$it",
                            "拨打电话",
                            confirm = { startActivity(IntentUtils.getDialIntent(it)) })
                    }
                }
            }
        }
        findViewById<SimpleUploadImageView>(R.id.uploadLicense).setHintText("上传营业执照")
        findViewById<SimpleUploadImageView>(R.id.uploadUserFront).setHintText("上传身份证正面照片")
        findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).setHintText("上传身份证反面照片")
        findViewById<LinearLayout>(R.id.btn_city).click(scopeProvider) {
            // The displayed text joins province and city names, e.g. "A" + "B" shows "AB", while
            // the params keep the names separately plus the city's portId.
            CityDialog({ p, c ->
                findViewById<TextView>(R.id.tv_city).text = p.name + c.name
                mViewModel.authParams.province = p.name
                mViewModel.authParams.city = c.name
                mViewModel.authParams.portId = c.portId
            }).show(supportFragmentManager, "city")
        }
        findViewById<LinearLayout>(R.id.btn_real_city).click(scopeProvider) {
            CityDialog({ p, c ->
                findViewById<TextView>(R.id.tv_real_city).text = p.name + c.name
                // Unlike the first city picker, only the joined name is stored here, with no
                // separate province, city or port fields.
                mViewModel.authParams.realProvinceCity = p.name + c.name
            }).show(supportFragmentManager, "real_city")
        }
        findViewById<Button>(R.id.btn_commit).click(scopeProvider) { commit() }
        findViewById<LinearLayout>(R.id.btn_dealer_brand).click(scopeProvider) {
            // In this file shopCategoryId is set only by the dealer-type bottom menu, so the brand
            // picker stays closed until a category has been chosen there.
            if (mViewModel.authParams.shopCategoryId.isEmpty()) {
                showToast("请选择经销商类型")
                return@click
            }
            // The dealer type view's tag holds the selected live group type
            findViewById<TextView>(R.id.tv_dealer_type).tag?.let {
                // The tag is written only by the dealer-type menu, so when the type text came from
                // server content alone the tag is null and this click does nothing.
                val liveGroupType = it as String
                BrandSelector(this@AuthActivity)
                    .setSelectTarget(false, false)
                    .setDataProvider(AuthSelectBrandRepo(liveGroupType))
                    .setSelectedListener { brand, series, model ->
                        findViewById<TextView>(R.id.tv_dealer_brand).text = brand.name
                        // Only the brand's id and name are kept; the series and model passed to
                        // the listener are ignored.
                        mViewModel.authParams.liveGroupId = brand.id
                    }
                    .start()
            }

        }

        // A tap opens the picker; the upload itself starts as soon as an image is returned in
        // selectImage.
        findViewById<SimpleUploadImageView>(R.id.uploadLicense).click(scopeProvider) {
            selectImage(IMG_TYPE_LICENSE)
        }
        findViewById<SimpleUploadImageView>(R.id.uploadUserFront).click(scopeProvider) {
            selectImage(IMG_TYPE_FRONT)
        }
        findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).click(scopeProvider) {
            selectImage(IMG_TYPE_BACK)
        }
        findViewById<SimpleUploadImageView>(R.id.uploadLicense).setOnDeleteCallback {
            // Clearing netUrl after removing the task makes commit treat the license as missing;
            // for the ID photos it only means an empty string is posted.
            mViewModel.removeTask(imgLicense)
            imgLicense.netUrl = null
        }
        findViewById<SimpleUploadImageView>(R.id.uploadUserFront).setOnDeleteCallback {
            mViewModel.removeTask(imgFront)
            imgFront.netUrl = null
        }
        findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).setOnDeleteCallback {
            mViewModel.removeTask(imgBack)
            imgBack.netUrl = null
        }

        // Every subscription switches to the main thread before touching views and is disposed
        // with scopeProvider, so no callback reaches a destroyed activity.
        mViewModel.observeAuthContent().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(this::renderAuthContent)

        mViewModel.observeStartTask().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // A start event only switches the matching view into its uploading state; the bean
                // itself is not changed.
                when (it.type) {
                    IMG_TYPE_LICENSE -> findViewById<SimpleUploadImageView>(R.id.uploadLicense).startUpload()
                    IMG_TYPE_FRONT -> findViewById<SimpleUploadImageView>(R.id.uploadUserFront).startUpload()
                    IMG_TYPE_BACK -> findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).startUpload()
                }
            }
        mViewModel.observeSuccessTask().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The success event carries the source bean and its result, and the result is
                // stored as the bean's netUrl, which is the value later posted.
                when (it.source.type) {
                    IMG_TYPE_LICENSE -> {
                        imgLicense.netUrl = it.result
                        findViewById<SimpleUploadImageView>(R.id.uploadLicense).uploadSuccess()
                    }
                    IMG_TYPE_FRONT -> {
                        imgFront.netUrl = it.result
                        findViewById<SimpleUploadImageView>(R.id.uploadUserFront).uploadSuccess()
                    }
                    IMG_TYPE_BACK -> {
                        imgBack.netUrl = it.result
                        findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).uploadSuccess()
                    }
                }
            }
        mViewModel.observeFailedTask().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it.source.type) {
                    // The error state gets a retry action that uploads the same bean again; its
                    // albumFile is still set, so the user need not pick again.
                    IMG_TYPE_LICENSE -> findViewById<SimpleUploadImageView>(R.id.uploadLicense).uploadError {
                        mViewModel.upload(imgLicense)
                    }
                    IMG_TYPE_FRONT -> findViewById<SimpleUploadImageView>(R.id.uploadUserFront).uploadError {
                        mViewModel.upload(imgFront)
                    }
                    IMG_TYPE_BACK -> findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).uploadError {
                        mViewModel.upload(imgBack)
                    }

                }
            }
        mViewModel.observeUploadProgress().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                // The pair holds the bean first and the progress value second; the value is passed
                // through unchanged.
                when (it.first.type) {
                    IMG_TYPE_LICENSE -> findViewById<SimpleUploadImageView>(R.id.uploadLicense).uploadProgress(
                        it.second
                    )
                    IMG_TYPE_FRONT -> findViewById<SimpleUploadImageView>(R.id.uploadUserFront).uploadProgress(
                        it.second
                    )
                    IMG_TYPE_BACK -> findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).uploadProgress(
                        it.second
                    )
                }
            }
    }

    /**
     * Single choice with the camera allowed and size and GIF filters applied; an empty result is
     * skipped by getOrNull, so cancelling changes nothing.
     */
    private fun selectImage(type: Int) {
        Album.image(this)
            .singleChoice()
            .camera(true)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .columnCount(2)
            .onResult { result ->
                result.getOrNull(0)?.apply {
                    when (type) {
                        IMG_TYPE_LICENSE -> {
                            // albumFile is set before upload is called so the view model receives
                            // the picked file, and the preview is shown before the transfer
                            // starts.
                            imgLicense.albumFile = this
                            findViewById<SimpleUploadImageView>(R.id.uploadLicense).showImage(this.path)
                            mViewModel.upload(imgLicense)
                        }
                        IMG_TYPE_FRONT -> {
                            imgFront.albumFile = this
                            findViewById<SimpleUploadImageView>(R.id.uploadUserFront).showImage(this.path)
                            mViewModel.upload(imgFront)
                        }
                        IMG_TYPE_BACK -> {
                            imgBack.albumFile = this
                            findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).showImage(this.path)
                            mViewModel.upload(imgBack)
                        }

                    }
                }
            }.start()
    }

    override fun initData() {
        // Only a request; the loaded content arrives through observeAuthContent and is drawn by
        // renderAuthContent.
        mViewModel.getAuthInfo()
    }

    private fun renderAuthContent(content: AuthContent) {

        // The error layout is shown only for a non-empty reason, and this method never hides it
        // again.
        if (content.data_rejected_reason.isNotEmpty()) {
            setViewVisible(findViewById<LinearLayout>(R.id.layout_error))
            findViewById<TextView>(R.id.tv_error_info).text = content.data_rejected_reason
        }
        findViewById<EditText>(R.id.et_name).setText(content.data_dealer_name)
        findViewById<EditText>(R.id.et_user).setText(content.data_contact_name)
        findViewById<TextView>(R.id.tv_city).text = content.data_province + content.data_city
        findViewById<EditText>(R.id.et_address).setText(content.data_dealer_address)
        findViewById<TextView>(R.id.tv_dealer_type).text = content.data_shop_category
        findViewById<TextView>(R.id.tv_dealer_brand).text = content.data_name_cn
        findViewById<TextView>(R.id.tv_real_city).text = content.data_real_province_city
        findViewById<EditText>(R.id.et_invite_phone).setText(content.data_originator_phone)

        // The server sends the live-group flag as the string "1"; any other value hides the brand
        // row, which also drops the brand check in commit.
        if (content.data_is_live_group == "1") {
            setViewVisible(findViewById<LinearLayout>(R.id.btn_dealer_brand))
        } else {
            setViewGone(findViewById<LinearLayout>(R.id.btn_dealer_brand))
        }

        // Pre-filling netUrl from the server lets a resubmission pass the license check without
        // picking the image again.
        if (content.data_business_license_url.isNotEmpty()) {
            findViewById<SimpleUploadImageView>(R.id.uploadLicense).showImage(content.data_business_license_url)
            imgLicense.netUrl = content.data_business_license_url
        }
        if (content.data_id_card_front.isNotEmpty()) {
            findViewById<SimpleUploadImageView>(R.id.uploadUserFront).showImage(content.data_id_card_front)
            imgFront.netUrl = content.data_id_card_front
        }
        if (content.data_id_card_back.isNotEmpty()) {
            findViewById<SimpleUploadImageView>(R.id.uploadUserReverse).showImage(content.data_id_card_back)
            imgBack.netUrl = content.data_id_card_back
        }

        // The dealer-type listener is set only here, so the menu works only after content has
        // loaded, and each render replaces it with one bound to the newest category list.
        findViewById<LinearLayout>(R.id.btn_dealer_type).click(scopeProvider) {
            BottomMenu.show(this,
                content.data_shop_category_list.map { it.data_description }
            ) { _, index ->
                val category = content.data_shop_category_list[index]
                findViewById<TextView>(R.id.tv_dealer_type).text = category.data_description
                // The live-group type is parked on the view's tag for the brand picker to read.
                findViewById<TextView>(R.id.tv_dealer_type).tag = category.data_live_group_type
                mViewModel.authParams.shopCategory = category.data_description
                mViewModel.authParams.shopCategoryId = category.data_id
                if (category.data_is_live_group == "1") {
                    setViewVisible(findViewById<LinearLayout>(R.id.btn_dealer_brand))
                    // The brand text is cleared on every category change, so a brand chosen for
                    // the previous category cannot satisfy commit's brand check.
                    findViewById<TextView>(R.id.tv_dealer_brand).text = null
                    mViewModel.authParams.shopCategory = category.data_description
                    mViewModel.authParams.shopCategoryId = category.data_id
                } else {
                    setViewGone(findViewById<LinearLayout>(R.id.btn_dealer_brand))
                    findViewById<TextView>(R.id.tv_dealer_brand).text = null
                    mViewModel.authParams.shopCategory = category.data_description
                    mViewModel.authParams.shopCategoryId = category.data_id
                }
            }
        }
    }

    /**
     * Checks run in form order and stop at the first failure with a toast; the two city checks
     * read the displayed text rather than authParams.
     */
    private fun commit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        if (name.isEmpty()) {
            showToast("请填写营业执照公司全称")
            return
        }

        val user = findViewById<EditText>(R.id.et_user).text.toString()
        if (user.isEmpty()) {
            showToast("请填写联系人姓名")
            return
        }

        if (findViewById<TextView>(R.id.tv_city).text.toString().isEmpty()) {
            showToast("请选择所在地区")
            return
        }

        if (findViewById<TextView>(R.id.tv_real_city).text.toString().isEmpty()) {
            showToast("请选择实际经营城市")
            return
        }

        val address = findViewById<EditText>(R.id.et_address).text.toString()
        if (address.isEmpty()) {
            showToast("请填写公司地址")
            return
        }

        val dealerType = findViewById<TextView>(R.id.tv_dealer_type).text.toString()
        if (dealerType.isEmpty()) {
            showToast("请选择经销商类型")
            return
        }

        val isGroupVisible =
            findViewById<LinearLayout>(R.id.btn_dealer_brand).visibility == View.VISIBLE
        if (isGroupVisible && findViewById<TextView>(R.id.tv_dealer_brand).text.toString()
                .isEmpty()
        ) {
            showToast("请选择经销商品牌/车城")
            return
        }
        // The invite phone has no check and may be posted empty.
        val invitePhone = findViewById<EditText>(R.id.et_invite_phone).text.toString()

        // Only the license image is required here; missing ID photos are posted as empty strings.
        if (imgLicense.netUrl.isNullOrEmpty()) {
            showToast("请上传营业执照")
            return
        }

        mViewModel.authParams.dealerName = name
        mViewModel.authParams.contactName = user
        mViewModel.authParams.dealerAddress = address
        mViewModel.authParams.originatorPhone = invitePhone

        mViewModel.waitUploadComplete()
            .flatMap {
                mViewModel.authParams.businessLicenseUrl = imgLicense.netUrl ?: ""
                mViewModel.authParams.idCardFront = imgFront.netUrl ?: ""
                mViewModel.authParams.idCardBack = imgBack.netUrl ?: ""
                Api.postAuthInfo(mViewModel.authParams)
            }
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The shared user info is refreshed before the success page opens; both closing
                // the page and its right button finish this activity.
                AppHolder.refreshUserInfo()
                dismissDialog()
                showSuccessPage(
                    content = "提交完成，请等待审核",
                    closeEvent = { finish() },
                    rightStr = "返回首页",
                    rightEvent = { finish() })
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }
}

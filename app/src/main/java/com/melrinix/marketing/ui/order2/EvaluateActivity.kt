/*
 * Runs the screen for evaluating one order in one of three modes, picked by the EVALUATE_TYPE
 * extra. The two editing modes give either three ratings (EVALUATE_SHOP) or one rating
 * (EVALUATE_CLIENT), and the third mode only displays existing evaluations. initView reads the
 * mode and order id and routes to an init method. That method loads an EvaluationDetail, renders
 * the item header, then renders the section for its mode. In both editing modes, images picked
 * from the album become UploadBean entries in mContractImages, which the view model uploads while
 * its task streams update the shared adapter. Publishing waits for uploads to finish, joins the
 * uploaded URLs, posts a ReqEvaluate, then broadcasts EventOrderInfo and shows a success page.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.ui.order2.evaluate.EvaluateRadioGroup
import com.melrinix.marketing.ui.order2.evaluate.EvaluationClientLayout
import com.melrinix.marketing.ui.order2.evaluate.EvaluationDetail
import com.melrinix.marketing.ui.order2.evaluate.EvaluationInfo
import com.melrinix.marketing.ui.order2.evaluate.EvaluationShopLayout
import com.melrinix.marketing.ui.order2.evaluate.OrderEvaluateImageAdapter
import com.melrinix.marketing.ui.order2.evaluate.ReqEvaluate
import com.melrinix.marketing.ui.order2.evaluate.parseEvaluationStr
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.widget.showSuccessPage
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.image.ImagePagerActivity
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

import io.reactivex.Single

import org.jetbrains.anko.startActivity

/**
 * Every mode shares one layout, activity_evaluate; each render method shows or hides its panels as
 * needed.
 */
class EvaluateActivity : BaseActivity() {

    /**
     * Each launcher puts the mode and the order id into the intent, and initView reads both back.
     */
    companion object {
        const val EVALUATE_ORDER_ID = "order_id"

        fun evaluateShop(context: Context, orderId: String) {
            context.startActivity<EvaluateActivity>(EVALUATE_TYPE to EVALUATE_SHOP, EVALUATE_ORDER_ID to orderId)
        }

        fun evaluateClient(context: Context, orderId: String) {
            context.startActivity<EvaluateActivity>(EVALUATE_TYPE to EVALUATE_CLIENT, EVALUATE_ORDER_ID to orderId)
        }

        fun show(context: Context, orderId: String) {
            context.startActivity<EvaluateActivity>(EVALUATE_TYPE to EVALUATE_SHOW, EVALUATE_ORDER_ID to orderId)
        }

        /**
         * Only SHOP and CLIENT are tested in initView; any other value, including EVALUATE_SHOW,
         * falls through to view mode.
         */
        const val EVALUATE_SHOP = 0

        const val EVALUATE_CLIENT = 1

        const val EVALUATE_SHOW = 2

        const val EVALUATE_TYPE = "evaluate_type"
    }

    /**
     * Assigned only in initUploadViewModel, which only the two editing modes call, so the
     * view-mode path must never touch it.
     */
    private lateinit var mViewModel: EvaluateViewModel

    /**
     * One adapter over mContractImages, attached to rv_push_shop or rv_push_client depending on
     * the mode.
     */
    private lateinit var mContractAdapter: OrderEvaluateImageAdapter

    // 支持上传的最大图片数
    private val maxImageNum = 9

    // 合同图片上传
    private val mContractImages: ArrayList<UploadBean> = arrayListOf()

    /**
     * Holds the picker's AlbumFile selections, parallel to mContractImages; it is passed back as
     * the checked list and used to skip files already queued for upload.
     */
    private val mContractSelectImage: ArrayList<AlbumFile> = arrayListOf()// 相册图片选中结果

    /**
     * Stays empty if the launch intent has no order id, and is then sent to the API as an empty
     * string.
     */
    private var mOrderId: String = ""
    /**
     * All setup happens in initView instead.
     */
    override fun initData() {

    }

    override fun initView() {
        mOrderId = intent.getStringExtra(EVALUATE_ORDER_ID) ?: ""
        // A missing mode extra defaults to the three-rating shop mode.
        val type = intent.getIntExtra(EVALUATE_TYPE, EVALUATE_SHOP)
        if (type == EVALUATE_SHOP) {
            initEvaluateShop()
        } else if (type == EVALUATE_CLIENT) {
            initEvaluateClient()
        } else {
            // View mode also retitles the toolbar; this runs right away, before the asynchronous
            // load returns.
            initShowEvaluation()
            initToolbar {
                title { text = "查看评价" }
            }
        }
    }

    /**
     * 查看对买卖家评价
     */
    private fun initShowEvaluation() {
        // View mode loads existing evaluations through getOrderEvaluation, while both editing
        // modes call getCommitEvaluation.
        Api.getOrderEvaluation(mOrderId)
                .flatMap {
                    if (it.isSuccessful) {
                        // A successful response with an empty body becomes a reflectively created
                        // EvaluationDetail, so the renderers still receive an object; this
                        // requires a no-argument constructor.
                        return@flatMap Single.just(it.body() ?: EvaluationDetail::class.java.newInstance())
                    } else {
                        // With no error body the error gets a generic network message; otherwise
                        // the body is parsed as ErrorBody JSON and its message is used, with a
                        // generic fallback. An exception thrown inside flatMap reaches the error
                        // callback.
                        val jsonString = it.errorBody()?.string() ?: return@flatMap Single.error<EvaluationDetail>(
                                MxHttpException("网络异常"))
                        val errorBody = Gson().fromJson(jsonString, ErrorBody::class.java)
                        return@flatMap Single.error<EvaluationDetail>(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
                .toMain()
                .doOnSubscribe {
                    // The loading dialog shows on subscribe; only the success branch dismisses it
                    // explicitly.
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ car ->
                    dismissDialog()
                    // The header comes first, then the mode-specific section built from the same
                    // detail.
                    renderCarInfo(car)
                    renderShowEvaluation(car)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    private fun initEvaluateShop() {
        // Must run before the request, so the adapter and view model exist when renderEvaluateShop
        // attaches the adapter and when the publish button calls commitEvaluateShop.
        initUploadViewModel()
        Api.getCommitEvaluation(mOrderId)
                .flatMap {
                    if (it.isSuccessful) {
                        return@flatMap Single.just(it.body() ?: EvaluationDetail::class.java.newInstance())
                    } else {
                        val jsonString = it.errorBody()?.string() ?: return@flatMap Single.error<EvaluationDetail>(
                                MxHttpException("网络异常"))
                        val errorBody = Gson().fromJson(jsonString, ErrorBody::class.java)
                        return@flatMap Single.error<EvaluationDetail>(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ car ->
                    dismissDialog()
                    renderCarInfo(car)
                    // Apart from the header, shop mode uses nothing from the loaded detail.
                    renderEvaluateShop()
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    private fun initEvaluateClient() {
        // Same ordering requirement as in initEvaluateShop.
        initUploadViewModel()
        Api.getCommitEvaluation(mOrderId)
                .flatMap {
                    if (it.isSuccessful) {
                        return@flatMap Single.just(it.body() ?: EvaluationDetail::class.java.newInstance())
                    } else {
                        val jsonString = it.errorBody()?.string() ?: return@flatMap Single.error<EvaluationDetail>(
                                MxHttpException("网络异常"))
                        val errorBody = Gson().fromJson(jsonString, ErrorBody::class.java)
                        return@flatMap Single.error<EvaluationDetail>(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ car ->
                    dismissDialog()
                    renderCarInfo(car)
                    // Unlike shop mode, this one also receives the detail so it can show the first
                    // existing comment.
                    renderEvaluateClient(car)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    private fun renderCarInfo(car: EvaluationDetail) {
        // Glide ties the load to this activity; the small placeholder serves both while loading
        // and on failure.
        Glide.with(this).load(car.data_cover_image_url)
                .error(R.drawable.img_placeholder_small)
                .placeholder(R.drawable.img_placeholder_small)
                .into(findViewById<RCImageView>(R.id.iv_cover))
        findViewById<TextView>(R.id.tv_name).setText(car.data_model_name)
        findViewById<TextView>(R.id.tv_spec).setText(car.data_source_region)
        // Shows exterior and interior colour joined by a slash, for example values "white" and
        // "black" display as "white/black".
        findViewById<TextView>(R.id.tv_color).setText(car.data_external_color + "/" + car.data_interior_color)
    }

    /**
     * ViewModelProvider(this) returns the same EvaluateViewModel for this activity, and it is
     * passed to renderMultiState and renderDialogState before use. The adapter's four callbacks
     * are, in order: the add tile opens the picker; delete removes a bean; the third re-submits
     * the bean at that position to upload; tapping an item previews its imgUrl.
     */
    private fun initUploadViewModel() {
        // 设置viewModel管理
        mViewModel = ViewModelProvider(this).get(EvaluateViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }

        // 合同图片
        mContractAdapter = OrderEvaluateImageAdapter(this, mContractImages, true, { selectContractImage() }, { _, position, _ ->
            val image = mContractImages.removeAt(position)
            // Only beans created by the picker carry an albumFile. Dropping it from
            // mContractSelectImage unticks it the next time the picker opens, and removeTask hands
            // the bean to the view model.
            image.albumFile?.let {
                mContractSelectImage.remove(it)
                mViewModel.removeTask(image)
            }
            // A full refresh, since removing shifts every later position.
            mContractAdapter.notifyDataSetChanged()
        }, { _, position, _ ->
            mViewModel.upload(mContractImages[position])
        }, { item, _, _ ->
            ImagePagerActivity.startActivity(this, arrayListOf(item.imgUrl), 0)
        })

        // The adapter gets state 1 when a task starts, 0 on success and 2 on failure, so these
        // numbers must match its convention.
        mViewModel.observeStartTask().toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { mContractAdapter.setState(it, 1) }

        mViewModel.observeSuccessTask().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { response ->
            response.source.netUrl = response.result
            mContractAdapter.setState(response.source, 0)
        }

        mViewModel.observeFailedTask().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { response ->
            mContractAdapter.setState(response.source, 2)
        }

        // Each progress emission is a pair, and its first and second values are forwarded
        // unchanged to setUpdatePercent.
        mViewModel.observeUploadProgress().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { percent ->
            mContractAdapter.setUpdatePercent(percent.first, percent.second)
        }
    }

    private fun renderEvaluateShop() {
        // Shop mode shows only its input panel and hides both display layouts and the client input
        // panel.
        findViewById<LinearLayout>(R.id.layout_push_shop).setViewVisible()
        findViewById<EvaluationShopLayout>(R.id.layout_show_shop).setViewGone()
        findViewById<LinearLayout>(R.id.layout_push_client).setViewGone()
        findViewById<EvaluationClientLayout>(R.id.layout_show_client).setViewGone()
        initToolbar {
            // The right toolbar view is cast to TextView, recoloured and turned into the publish
            // button that calls commitEvaluateShop.
            right1 {
                (this as TextView).setTextColor(color(R.color.colorPrimary))
                setText("发布")
                setViewVisible()
                setOnClickListener { commitEvaluateShop() }
            }
        }
        // Three-column grid; the spacing is 10f passed through the px extension.
        findViewById<RecyclerView>(R.id.rv_push_shop).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_push_shop).addItemDecoration(GridSpaceDecoration(3, 10f.px))
        findViewById<RecyclerView>(R.id.rv_push_shop).adapter = mContractAdapter
    }

    /**
     * Hides the shop input and the client display layout, and sets layout_show_shop visible only
     * when the detail has at least one comment.
     */
    private fun renderEvaluateClient(car: EvaluationDetail) {
        findViewById<LinearLayout>(R.id.layout_push_shop).setViewGone()
        findViewById<LinearLayout>(R.id.layout_push_client).setViewVisible()
        findViewById<EvaluationClientLayout>(R.id.layout_show_client).setViewGone()
        initToolbar {
            right1 {
                (this as TextView).setTextColor(color(R.color.colorPrimary))
                setText("发布")
                setViewVisible()
                setOnClickListener { commitEvaluateClient() }
            }
        }
        findViewById<RecyclerView>(R.id.rv_push_client).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_push_client).addItemDecoration(GridSpaceDecoration(3, 10f.px))
        findViewById<RecyclerView>(R.id.rv_push_client).adapter = mContractAdapter

        // Only the first comment is shown, in the layout that renders car, person and logistics
        // ratings.
        car.data_comments_list.getOrNull(0)?.let {
            findViewById<EvaluationShopLayout>(R.id.layout_show_shop).setViewVisible()
            // The empty check matters because "".split(",") yields [""], one blank URL, rather
            // than an empty list; "a,b" splits into two.
            findViewById<EvaluationShopLayout>(R.id.layout_show_shop).renderData(it.data_content, if (it.data_image_url.isEmpty()) emptyList() else it.data_image_url.split(","), parseEvaluationStr(it.data_car), parseEvaluationStr(it.data_man), parseEvaluationStr(it.data_logistics))
        }
    }

    /**
     * Ratings are checked in the order car, seller, logistics; the first one missing shows a toast
     * and stops before any upload wait or request.
     */
    fun commitEvaluateShop() {
        if (findViewById<EvaluateRadioGroup>(R.id.radio_shop_car).evaluationResult == null) {
            ToastUtils.showShort("请选择车辆评价")
            return
        }
        if (findViewById<EvaluateRadioGroup>(R.id.radio_shop_user).evaluationResult == null) {
            ToastUtils.showShort("请选择对卖家评价")
            return
        }
        if (findViewById<EvaluateRadioGroup>(R.id.radio_shop_logistics).evaluationResult == null) {
            ToastUtils.showShort("请选择物流评价")
            return
        }
        // The post is built only after waitUploadComplete emits, so every netUrl set by a finished
        // upload is in place.
        mViewModel.waitUploadComplete()
                .flatMap {
                    // Each bean adds its netUrl and a comma, with null written as an empty
                    // segment; for example URLs a and b give "a,b," before trimming, and a null in
                    // between gives "a,,b".
                    var pics = ""
                    mContractImages.forEach {
                        pics += (it.netUrl ?: "") + ","
                    }
                    // Drops only the final comma; with no images the string is "" and stays "",
                    // since there is no delimiter to cut at.
                    pics = pics.substringBeforeLast(",")

                    // Ratings are read from the radio groups again when the request is built,
                    // after the validation above.
                    return@flatMap Api.postOrderEvaluation(ReqEvaluate(
                            data_order_id = mOrderId,
                            data_car = findViewById<EvaluateRadioGroup>(R.id.radio_shop_car).evaluationResult,
                            data_man = findViewById<EvaluateRadioGroup>(R.id.radio_shop_user).evaluationResult,
                            data_logistics = findViewById<EvaluateRadioGroup>(R.id.radio_shop_logistics).evaluationResult,
                            data_content = findViewById<EditText>(R.id.et_shop).text.toString(),
                            data_image_url = pics
                    ))
                            .parseIgnoreResult()
                            .toObservable()
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    // EventOrderInfo goes out on the global bus before the success page, whose
                    // return button and close action both finish this activity.
                    MxGlobal.bus.post(EventOrderInfo())
                    showSuccessPage(content = "评价已发布", showRightBtn = true, rightStr = "返回", imageSrc = R.drawable.ic_success_green, rightEvent = { finish() }, closeEvent = { finish() })
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })

    }

    /**
     * Client mode needs only one rating, and the request sends null car and logistics ratings.
     */
    fun commitEvaluateClient() {
        if (findViewById<EvaluateRadioGroup>(R.id.radio_client).evaluationResult == null) {
            ToastUtils.showShort("请选择对买家评价")
            return
        }
        mViewModel.waitUploadComplete()
                .flatMap {
                    // Same comma joining and trailing-comma trimming as in commitEvaluateShop.
                    var pics = ""
                    mContractImages.forEach {
                        pics += (it.netUrl ?: "") + ","
                    }
                    pics = pics.substringBeforeLast(",")

                    // The single rating goes into data_man, the field that the SELLER display
                    // reads back.
                    return@flatMap Api.postOrderEvaluation(ReqEvaluate(
                            data_order_id = mOrderId,
                            data_car = null,
                            data_man = findViewById<EvaluateRadioGroup>(R.id.radio_client).evaluationResult,
                            data_logistics = null,
                            data_content = findViewById<EditText>(R.id.et_client).text.toString(),
                            data_image_url = pics
                    ))
                            .parseIgnoreResult()
                            .toObservable()
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    dismissDialog()
                    MxGlobal.bus.post(EventOrderInfo())
                    showSuccessPage(content = "评价已发布", showRightBtn = true, rightStr = "返回", imageSrc = R.drawable.ic_success_green, rightEvent = { finish() }, closeEvent = { finish() })
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })

    }

    /**
     * Groups comments by data_dealer_type, with null allowed as a key. The first BUYER comment
     * fills the three-rating layout_show_shop, and the first SELLER comment fills
     * layout_show_client, which shows only the person rating. Comments of any other type are not
     * displayed.
     */
    private fun renderShowEvaluation(car: EvaluationDetail) {
        findViewById<LinearLayout>(R.id.layout_push_shop).setViewGone()
        findViewById<LinearLayout>(R.id.layout_push_client).setViewGone()
        val map: HashMap<String?, ArrayList<EvaluationInfo>> = HashMap()
        car.data_comments_list.forEach {
            map.getOrPut(it.data_dealer_type) {
                arrayListOf()
            }.add(it)
        }
        // A layout stays in its XML visibility state when its group is missing or empty.
        map["BUYER"]?.let {
            it.getOrNull(0)?.let {
                findViewById<EvaluationShopLayout>(R.id.layout_show_shop).setViewVisible()
                findViewById<EvaluationShopLayout>(R.id.layout_show_shop).renderData(it.data_content, if (it.data_image_url.isEmpty()) emptyList() else it.data_image_url.split(","), parseEvaluationStr(it.data_car), parseEvaluationStr(it.data_man), parseEvaluationStr(it.data_logistics))
            }
        }
        map["SELLER"]?.let {
            it.getOrNull(0)?.let {
                findViewById<EvaluationClientLayout>(R.id.layout_show_client).setViewVisible()
                findViewById<EvaluationClientLayout>(R.id.layout_show_client).renderData(it.data_content, if (it.data_image_url.isEmpty()) emptyList() else it.data_image_url.split(","), parseEvaluationStr(it.data_man))
            }
        }
    }

    /**
     * 摄影图片选择
     */
    private fun selectContractImage() {
        // Opens the multi-select picker with camera allowed, capped at maxImageNum, and
        // pre-checked from mContractSelectImage. The size and GIF filters from the mxui album
        // helpers are applied.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .selectCount(maxImageNum)
                .checkedList(mContractSelectImage)
                .filterSize(buildSizeFilter())
                .filterMimeType(buildGifFilter())
                .onResult(Action<ArrayList<AlbumFile>> { result ->
                    mContractImages.removeUnchecked(mContractSelectImage, result, mViewModel::removeTask)
                    // 处理返回结果
                    val newlySelectedImages = arrayListOf<UploadBean>()
                    for (item in result) {
                        // Files already selected are skipped so they are not uploaded twice; for
                        // example, with A and B already picked and a result of A, B and C, only C
                        // becomes a new bean.
                        if (mContractSelectImage.contains(item)) {
                            continue // 跳过已经在请求上传的图片
                        } else {
                            mContractSelectImage.add(item)
                        }

                        // Each bean goes into mContractImages at once so its tile appears before
                        // the upload starts, and only this new batch is then passed to upload.
                        newlySelectedImages.add(UploadBean(1).also {
                            it.albumFile = item
                            mContractImages.add(it)
                        })
                    }
                    // Refreshes the grid before uploading, so the start, progress and result
                    // updates find their tiles.
                    mContractAdapter.notifyDataSetChanged()

                    // 提交服务
                    mViewModel.upload(newlySelectedImages)
                })
                .start()
    }

    /**
     * Base-class hooks: keyboard handling on, the shared layout, and no replacement view for
     * multi-state rendering.
     */
    override fun keyboardEnable(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_evaluate

    override fun getMultiStateReplaceView(): View? = null

    /**
     * Default title for the editing modes; view mode overrides it in initView.
     */
    override fun getToolbarTitle(): String = "发表评价"
}

/*
 * Lets the user attach receipt images to an order and submit them. The order number and a
 * comma-separated list of existing image URLs come in as extras. The existing images and new album
 * picks share one list, shown in a three-column grid, and each new pick becomes an upload task in
 * the view model. The view model's start, success, failure and progress streams set each tile's
 * state in the adapter. On commit, once waitUploadComplete emits, every image's netUrl is joined
 * with commas and sent to the order API, after which an order event is posted and the screen
 * closes.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.ui.order2.adapter.OrderContractImageAdapter
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderReceipt
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.image.ImagePagerActivity
import com.uber.autodispose.autoDisposable
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_order_update_receipt.*
import org.jetbrains.anko.startActivity

class OrderUpdateReceiptActivity : BaseActivity() {
    companion object {
        /**
         * The "id" and "contract" extras are read back in initView and initData.
         */
        fun start(context: Context, orderNo: String, currentContract: String) {
            context.startActivity<OrderUpdateReceiptActivity>(
                    "id" to orderNo,
                    "contract" to currentContract
            )
        }
    }

    private lateinit var mViewModel: OrderUpdateReceiptViewModel

    /**
     * Stays empty when the "id" extra is missing, and is still sent that way on commit.
     */
    private var orderNo = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_order_update_receipt
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "上传凭证"
    }

    /**
     * mContractAdapter is lateinit and assigned here, so initData's notifyDataSetChanged relies on
     * this having run first.
     */
    override fun initView() {
        orderNo = intent.getStringExtra("id") ?: ""


        mViewModel = ViewModelProvider(this).get(OrderUpdateReceiptViewModel::class.java)

        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        //新增合同
        rvContract.layoutManager = GridLayoutManager(this, 3)
        rvContract.addItemDecoration(GridSpaceDecoration(3, 10f.px))
        // The four callbacks open the picker, delete the tile at a position, retry the upload at a
        // position, and preview the item's imgUrl.
        mContractAdapter = OrderContractImageAdapter(this@OrderUpdateReceiptActivity,
                mContractImages, true,
                {
                    selectContractImage()
                },
                { _, position, _ ->
                    val bean = mContractImages.removeAt(position)
                    // Type 2 beans come from the "contract" extra. Lowering the old count frees a
                    // picker slot: with 30 max and 5 old images, deleting one raises selectCount
                    // from 25 to 26.
                    if (bean.type == 2) {
                        mContractOldSize -= 1
                    }

                    // Only album picks carry an albumFile. Removing it from mContractSelectImage
                    // stops it being pre-checked next time, and removeTask drops its pending
                    // upload.
                    bean.albumFile?.let {
                        mContractSelectImage.remove(it)
                        mViewModel.removeTask(bean)
                    }
                    mContractAdapter.notifyDataSetChanged()
                },
                { _, pos, _ ->
                    mViewModel.upload(mContractImages[pos])
                },
                { item, _, _ ->
                    ImagePagerActivity.startActivity(this@OrderUpdateReceiptActivity, arrayListOf(item.imgUrl), 0)
                })
        rvContract.adapter = mContractAdapter
        mViewModel.observeStartTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // Tile states used here are 1 on start, 0 on success and 2 on failure.
                    mContractAdapter.setState(it, 1)
                }

        mViewModel.observeSuccessTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    // commit builds the submitted string from netUrl, so storing the returned URL
                    // here is what makes the upload count.
                    it.source.netUrl = it.result
                    mContractAdapter.setState(it.source, 0)
                }

        mViewModel.observeFailedTask()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {

                    mContractAdapter.setState(it.source, 2)
                }

        mViewModel.observeUploadProgress()
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe {
                    mContractAdapter.setUpdatePercent(it.first, it.second)
                }
        btn_commit.click(scopeProvider) {
            commit()
        }
    }

    override fun initData() {
        val contract = intent.getStringExtra("contract")
        // Each entry becomes a type 2 bean with netUrl already set. For example, "a,b" gives two
        // tiles and mContractOldSize 2.
        if (!contract.isNullOrEmpty()) {
            mContractImages.clear()
            val split = contract.split(",")
            split.forEach {
                val bean = UploadBean(2)
                bean.netUrl = it
                mContractImages.add(bean)
            }
            mContractOldSize = split.size
            mContractAdapter.notifyDataSetChanged()
        }
    }

    private fun commit() {
        // At least one image, old or new, is required.
        if (mContractImages.isEmpty()) {
            ToastUtils.showShort("请上传凭证")
            return
        }

        mViewModel.waitUploadComplete()
                .flatMap {
                    // For URLs a and b, the loop builds "a,b," and the trim yields "a,b". A bean
                    // without netUrl adds an empty segment, as in ",b".
                    var contractUrl = ""
                    mContractImages.forEach {
                        contractUrl += (it.netUrl ?: "") + ","
                    }

                    contractUrl = contractUrl.substringBeforeLast(",")
                    ApiOrder.updateOrderReceipt(ReqUpdateOrderReceipt(orderNo, contractUrl)).parseIgnoreResult()
                            .toObservable()
                }.toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    ToastUtils.showShort("已上传凭证")
                    MxGlobal.bus.post(EventOrderInfo())
                    finish()
                }, {
                    // Shown when either the upload wait or the API call fails; the screen stays
                    // open.
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    private fun selectContractImage() {
        Album.image(this@OrderUpdateReceiptActivity)
                .multipleChoice()
                .camera(true)
                .selectCount(maxImageNum - mContractOldSize)
                .checkedList(mContractSelectImage)
                .filterSize(buildSizeFilter())
                .filterMimeType(buildGifFilter())
                .onResult {
                    // Holds only files that are new in this pick, so files already queued are not
                    // uploaded twice.
                    val startTask = arrayListOf<UploadBean>()
                    // Earlier picks missing from the returned list were unchecked, so they are
                    // dropped together with their pending upload tasks.
                    mContractImages.removeUnchecked(mContractSelectImage, it, mViewModel::removeTask)
                    it.forEach {
                        // An already selected file keeps its existing bean and upload state.
                        if (mContractSelectImage.contains(it)) {
                            return@forEach
                        }
                        mContractSelectImage.add(it)
                        val bean = UploadBean(1).apply { albumFile = it }
                        mContractImages.add(bean)
                        startTask.add(bean)
                    }
                    mContractAdapter.notifyDataSetChanged()
                    mViewModel.upload(startTask)
                }
                .start()
    }

    /**
     * Upper bound on old and new images together.
     */
    private val maxImageNum = 30
    /**
     * Number of type 2 images still in mContractImages.
     */
    private var mContractOldSize = 0
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * Backs the adapter and holds old and new images in display order.
     */
    private val mContractImages = arrayListOf<UploadBean>()
    /**
     * Album files currently represented in mContractImages.
     */
    private val mContractSelectImage = arrayListOf<AlbumFile>()
}

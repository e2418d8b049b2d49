/*
 * Lets an operator attach photos of handover paperwork to an order and confirm them. initView sets
 * up a three-column image grid backed by mContractImages. It also subscribes to the view model's
 * upload start, success, failure and progress streams, so each UploadBean's cell follows its
 * upload. Photos chosen in selectContractImage become type 1 beans that start uploading at once,
 * while URLs from a "contract" extra become type 2 beans counted in mContractOldSize. commit waits
 * for all uploads, joins the beans' netUrl values and sends them with the order number.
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
import com.melrinix.marketing.ui.order2.model.ReqOperatorConfirmFormalities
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
import com.uber.autodispose.AutoDispose.autoDisposable
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_order_update_receipt.*
import org.jetbrains.anko.startActivity

class OperatorConfirmFormalitiesActivity : BaseActivity() {
    companion object {
        /**
         * The order number travels under the "id" extra, which initView reads back; a missing
         * extra leaves orderNo empty.
         */
        fun start(context: Context, orderNo: String) {
            context.startActivity<OperatorConfirmFormalitiesActivity>("id" to orderNo)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_order_update_receipt

    override fun getMultiStateReplaceView(): View? = null
    override fun getToolbarTitle(): String = "确认移交手续"

    private var orderNo = ""

    private lateinit var mViewModel: OrderUpdateReceiptViewModel

    override fun initView() {
        orderNo = intent.getStringExtra("id") ?: ""

        val viewModel = ViewModelProvider(this).get(OrderUpdateReceiptViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        mViewModel = viewModel

        tvContract.text = "上传手续照片"
        rvContract.layoutManager = GridLayoutManager(this, 3)
        rvContract.addItemDecoration(GridSpaceDecoration(3, px(10f)))
        // Removing an item drops the bean at that position. For a picked file it also removes the
        // file from mContractSelectImage, so the picker no longer shows it ticked, and cancels its
        // upload. Removing a type 2 bean lowers mContractOldSize, which raises the picker's limit
        // again.
        mContractAdapter = OrderContractImageAdapter(
            this,
            mContractImages,
            true,
            addCallback = { selectContractImage() },
            removeCallback = { _, position, _ ->
                val bean = mContractImages.removeAt(position)
                if (bean.type == 2) {
                    mContractOldSize--
                }
                bean.albumFile?.let {
                    mContractSelectImage.remove(it)
                    //删除图片会取消上传
                    mViewModel.removeTask(bean)
                }
                mContractAdapter.notifyDataSetChanged()
            },
            retryCallback = { _, position, _ ->
                mViewModel.upload(mContractImages[position])
            },
            itemClickCallback = { item, _, _ ->
                ImagePagerActivity.startActivity(
                    this,
                    arrayListOf(item.imgUrl),
                    0
                )
            }
        )
        rvContract.adapter = mContractAdapter

        //开始上传任务就显示正在上传
        mViewModel.observeStartTask()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                // A started upload marks the cell with state 1; success below uses 0 and failure
                // uses 2.
                mContractAdapter.setState(it, 1)
            }

        //监听任务成功
        mViewModel.observeSuccessTask()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                // The upload result is stored as netUrl on the source bean, and commit reads
                // netUrl from every bean, so this step is what puts the photo into the request.
                it.source.netUrl = it.result
                mContractAdapter.setState(it.source, 0)
            }

        //监听任务失败
        mViewModel.observeFailedTask()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                mContractAdapter.setState(it.source, 2)
            }
        //监听百分比变化
        mViewModel.observeUploadProgress()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                mContractAdapter.setUpdatePercent(it.first, it.second.toDouble())
            }


        btn_commit.click(scopeProvider) {
            commit()
        }
    }

    override fun initData() {

        // This only runs when the intent carries a "contract" extra. Each comma-separated URL
        // replaces the list as an already-uploaded type 2 bean; for example "u1,u2" gives two
        // beans and an mContractOldSize of 2.
        val contractUrl = intent.getStringExtra("contract")
        if (!contractUrl.isNullOrEmpty()) {
            mContractImages.clear()
            val urls = contractUrl.split(",")
            urls.forEach {
                val bean = UploadBean(2)
                bean.netUrl = it
                mContractImages.add(bean)
            }
            mContractOldSize = urls.size
            mContractAdapter.notifyDataSetChanged()
        }

    }

    private fun commit() {
        if (mContractImages.isEmpty()) {
            ToastUtils.showShort("请上传手续照片")
            return
        }
        // The request is built only after waitUploadComplete emits, so the URLs gathered below
        // include uploads that finished in the meantime.
        mViewModel.waitUploadComplete()
            .flatMap {
                // Each URL is followed by a comma, and the last comma is cut off: netUrl values a
                // and b give "a,b," and then "a,b". A bean with no netUrl adds an empty entry.
                var urls = ""
                mContractImages.forEach {
                    urls += (it.netUrl ?: "") + ","
                }
                urls = urls.substringBeforeLast(",")
                ApiOrder.operatorConfirmFormalities(
                    ReqOperatorConfirmFormalities(
                        orderNo,
                        urls
                    )
                ).parseIgnoreResult().toObservable()
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(autoDisposable(scopeProvider))
            .subscribe({
                // On success the loading dialog closes, EventOrderInfo is posted on the global bus
                // and the screen finishes; on error an error dialog is shown instead.
                dismissDialog()
                ToastUtils.showShort("已上传手续照片")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    //合同图片
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * Caps the total photo count; the picker allows up to this minus mContractOldSize, so 4
     * existing photos leave 26.
     */
    private val maxImageNum = 30
    private val mContractImages = ArrayList<UploadBean>()
    /**
     * Number of type 2 beans still listed.
     */
    private var mContractOldSize = 0
    /**
     * Album files currently chosen, handed back to the picker as its checked list so earlier
     * choices stay ticked.
     */
    private val mContractSelectImage = ArrayList<AlbumFile>()

    private fun selectContractImage() {
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mContractOldSize)
            .checkedList(mContractSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result ->
                mContractImages.removeUnchecked(mContractSelectImage, result, mViewModel::removeTask)
                // Before this loop, removeUnchecked is given the previous selection, the new
                // result and removeTask. After that, only files not already in
                // mContractSelectImage become new type 1 beans, so reopening the picker does not
                // queue a chosen photo twice.
                val waitUpList = ArrayList<UploadBean>()
                result.forEach { albumFile ->
                    if (!mContractSelectImage.contains(albumFile)) {
                        mContractSelectImage.add(albumFile)
                        val bean = UploadBean(1)
                        bean.albumFile = albumFile
                        mContractImages.add(bean)
                        waitUpList.add(bean)
                    }
                }
                mContractAdapter.notifyDataSetChanged()
                // All new beans go to the view model in one upload call, after the grid has been
                // refreshed.
                mViewModel.upload(waitUpList)
            }
            .start()
    }


}

/*
 * Lets the user ask for platform support on an order by entering text and adding up to nine
 * images, each uploaded as soon as it is picked. The activity owns the image list that the grid
 * adapter draws. The view model's start, success, failure and progress streams update each cell as
 * its upload moves along. On commit it waits for uploads still running, joins the uploaded URLs
 * with commas and sends them with the order number. On success it posts an order event and closes.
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
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ext.click
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.image.ImagePagerActivity
import com.uber.autodispose.autoDisposable
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_apply_platform_service.*
import org.jetbrains.anko.startActivity

/**
 * 申请客服介入（平台介入）
 */
class ApplyPlatformServiceActivity : BaseActivity() {
    private val maxImageNum = 9        // 最大图片数
    private lateinit var mViewModel: ApplyPlatformServiceViewModel
    /**
     * Shared with the grid adapter, so each change is followed by notifyDataSetChanged. Its order
     * sets the order of URLs sent on commit.
     */
    private val mContractImages = ArrayList<UploadBean>()           // 图片列表（新增+网络）
    /**
     * Files already chosen in this screen. They are handed back to the picker as its checked list
     * and used to skip files already in the grid.
     */
    private val mContractSelectImage = ArrayList<AlbumFile>()       // 图片（新增）
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * Lowered when a type 2 item is deleted, and taken off the nine-image picker limit.
     */
    private var mContractOldSize: Int = 0               // 之前的图片个数

    private var orderNo: String = ""

    companion object {
        fun start(context: Context, orderNo: String) {
            // The order number travels under the "id" extra, the key initView reads.
            context.startActivity<ApplyPlatformServiceActivity>("id" to orderNo)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_platform_service
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "申请客服介入"
    }

    override fun initData() {

    }

    override fun initView() {
        orderNo = intent.getStringExtra("id") ?: ""
        mViewModel = ViewModelProvider(this).get(ApplyPlatformServiceViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        rvImage.layoutManager = GridLayoutManager(this, 3)
        rvImage.addItemDecoration(GridSpaceDecoration(3, px(10f)))

        // The callbacks, in order: add opens the picker, delete drops the item at that position,
        // retry re-uploads that item, and tap previews its imgUrl full screen.
        mContractAdapter = OrderContractImageAdapter(this, mContractImages, true, {
            selectContractImage()
        }, { _, pos, _ ->
            val item = mContractImages.removeAt(pos)
            if (item.type == 2) {
                mContractOldSize--
            }
            // Only items picked here carry an albumFile, so only they leave the picker selection
            // and have their upload task removed.
            item.albumFile?.let {
                mContractSelectImage.remove(it)
                mViewModel.removeTask(item)
            }
            mContractAdapter.notifyDataSetChanged()
        }, { _, pos, _ ->
            mViewModel.upload(mContractImages[pos])
        }, { item, _, _ ->
            ImagePagerActivity.startActivity(this, arrayListOf(item.imgUrl), 0)
        })
        rvImage.adapter = mContractAdapter


        // Each upload stream is moved to the main thread and disposed with this screen before it
        // touches the adapter. A starting upload sets its cell to state 1, success to 0 and
        // failure to 2.
        mViewModel.observeStartTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                mContractAdapter.setState(it, 1)
            }

        mViewModel.observeSuccessTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe { item ->
                item.source.netUrl = item.result
                // The URL is stored before the state change, so commit later finds it in netUrl.
                mContractAdapter.setState(item.source, 0)
            }

        mViewModel.observeFailedTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe { item ->
                mContractAdapter.setState(item.source, 2)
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

    private fun commit() {

        // Only the text is required, so committing with no images sends an empty URL string.
        if (et_content.text.toString().isEmpty()) {
            ToastUtils.showShort("请输入文字信息")
            return
        }

        mViewModel.waitUploadComplete()
            .flatMap {
                var url = ""
                mContractImages.forEach {
                    url += "${it.netUrl ?: ""},"
                }
                // Drops the trailing comma. URLs a and b give "a,b," and then "a,b". An item
                // without netUrl still leaves an empty slot, so [a, null] gives "a,".
                url = url.substringBeforeLast(",")
                ApiOrder.updateOrderReceipt(ReqUpdateOrderReceipt(orderNo, url))
                    .parseIgnoreResult()
                    .toObservable()
            }
            .toMain().doOnSubscribe { showLoadingDialog() }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("申请成功，等待专属客服联系")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    private fun selectContractImage() {
        Album.image(this) // Image selection.
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mContractOldSize)
            .checkedList(mContractSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult(Action<ArrayList<AlbumFile>> { album ->
                mContractImages.removeUnchecked(mContractSelectImage, album, mViewModel::removeTask)
                val uploadList = ArrayList<UploadBean>()
                // Only files not already selected become UploadBean(1) items. These go to the grid
                // and are uploaded together as one batch, while earlier picks keep their state.
                album.forEach { albumFile ->
                    if (!mContractSelectImage.contains(albumFile)) {
                        mContractSelectImage.add(albumFile)
                        val item = UploadBean(1)
                        item.albumFile = albumFile
                        mContractImages.add(item)
                        uploadList.add(item)
                    }
                }
                mContractAdapter.notifyDataSetChanged()
                mViewModel.upload(uploadList)
            })
            .start()
    }
}

/*
 * Lets a user edit the image list of an order's contract and save it. Existing URLs from the
 * launch extras become server-side entries, and images picked from the album are appended and
 * handed to the view model for upload. The view model's start, success, failure and progress
 * streams update each adapter cell. Commit waits on the view model, joins every entry's netUrl
 * with commas and sends the result together with the order number.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqUpdateJzbContract
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.ui.order2.adapter.OrderContractImageAdapter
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
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_order_jzb_contract.*
import org.jetbrains.anko.startActivity

class OrderJzbContractActivity : BaseActivity() {

    companion object {
        /**
         * The "id" and "contract" extras are read back in initView and initData. currentContract
         * is a comma-separated URL list, and an empty one means the order has no contract yet.
         */
        fun start(context: Context, orderNo: String, currentContract: String) {
            context.startActivity<OrderJzbContractActivity>(
                "id" to orderNo,
                "contract" to currentContract
            )
        }
    }

    private var orderNo = ""
    private lateinit var mViewModel: OrderJzbContractViewModel

    private val maxImageNum = 9
    private val mContractImages = arrayListOf<UploadBean>()
    private val mContractSelectImage = arrayListOf<AlbumFile>()
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * Holds the number of type-2 entries, which lowers the album's pick limit so old and new
     * images stay within maxImageNum. For example, 4 stored images leave room for 5 picks.
     */
    private var mContractOldSize: Int = 0

    override fun initView() {
        orderNo = intent.getStringExtra("id") ?: ""

        mViewModel = ViewModelProvider(this).get(OrderJzbContractViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        rvContract.layoutManager = GridLayoutManager(this, 3)
        rvContract.addItemDecoration(GridSpaceDecoration(3, px(10f)))
        mContractAdapter = OrderContractImageAdapter(this, mContractImages,
            showAdd = true,
            addCallback = {
                selectContractImage()
            },
            removeCallback = { _, position, _ ->
                val b = mContractImages.removeAt(position)
                // type 2: image already stored on the server
                if (b.type == 2) {
                    // Decrementing here keeps the pick limit in step, so deleting a stored image
                    // frees one more album slot.
                    mContractOldSize--
                }
                b.albumFile?.let {
                    // Removing the file from the checked list stops the album from showing it
                    // preselected next time, and removeTask hands the bean back to the view model.
                    mContractSelectImage.remove(it)
                    mViewModel.removeTask(b)
                }
                mContractAdapter.notifyDataSetChanged()
            },
            retryCallback = { _, position, _ ->
                mViewModel.upload(mContractImages[position])
            },
            itemClickCallback = { imgBean, position, viewHolder ->
                ImagePagerActivity.startActivity(
                    this,
                    arrayListOf(imgBean.imgUrl),
                    0
                )
            })
        rvContract.adapter = mContractAdapter
        mViewModel.observeStartTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // The adapter state codes used here are 1 on start, 0 on success and 2 on failure.
                mContractAdapter.setState(it, 1)
            }
        mViewModel.observeSuccessTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Commit later joins this URL, so a bean whose upload never succeeded can add an
                // empty entry to the list.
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

    override fun getToolbarTitle() = "上传合同"
    override fun getMultiStateReplaceView() = null

    override fun getLayoutId() = R.layout.activity_order_jzb_contract

    override fun initData() {
        // A missing or empty extra leaves the list untouched, while "a,b" becomes two type-2
        // beans. This method uses mContractAdapter, so initView must already have set it.
        intent.getStringExtra("contract")?.takeIf {
            it.isNotEmpty()
        }?.also { contract ->
            mContractImages.clear()
            contract.split(",").forEach {
                mContractImages.add(UploadBean(2).apply {
                    this.netUrl = it
                })
            }
            mContractOldSize = mContractImages.size
            mContractAdapter.notifyDataSetChanged()
        }
    }

    private fun commit() {
        if (mContractImages.isEmpty()) {
            ToastUtils.showShort("请上传合同")
            return
        }
        // The URL string is built inside flatMap, so mContractImages is read only when
        // waitUploadComplete emits, not at the time of the tap.
        val run: Observable<Any> = mViewModel.waitUploadComplete().flatMap {
            var newContract = ""
            mContractImages.forEach {
                newContract += (it.netUrl ?: "") + ","
            }
            // This trims the trailing separator, so URLs a and b give "a,b," and then "a,b".
            newContract = newContract.substringBeforeLast(",")
            ApiOrder.updateJzbOrderContract(ReqUpdateJzbContract(orderNo, newContract))
                .parseIgnoreResult()
                .toObservable()
        }
        run.toMain()
            .doOnSubscribe {
                // The loading dialog appears on subscribe. On success it is dismissed, other
                // screens are told through the bus, and the activity finishes. On error an error
                // dialog replaces it.
                showLoadingDialog()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                ToastUtils.showShort("已上传合同")
                MxGlobal.bus.post(EventOrderInfo())
                finish()
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    private fun selectContractImage() {
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mContractOldSize)
            .checkedList(mContractSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result: ArrayList<AlbumFile> ->
                mContractImages.removeUnchecked(mContractSelectImage, result, mViewModel::removeTask)
                val selects = arrayListOf<UploadBean>()
                result.forEach { f ->
                    if (!mContractSelectImage.contains(f)) {
                        mContractSelectImage.add(f)
                        val bean = UploadBean(type = 1)
                        bean.albumFile = f
                        mContractImages.add(bean)
                        selects.add(bean)
                    }
                }
                mContractAdapter.notifyDataSetChanged()
                mViewModel.upload(selects)
            }
            .start()
    }
}

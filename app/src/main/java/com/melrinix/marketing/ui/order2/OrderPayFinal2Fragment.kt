/*
 * Second payment step, which collects an offline remittance amount and a set of voucher images.
 * Picked images become UploadBean entries in mContractImages, and the shared view model uploads
 * them. The upload start, success, failure and progress streams update the adapter's grid. On
 * next, the fragment waits for every upload to finish, joins the returned URLs, stores the amount
 * and the URLs on the view model, and asks the activity to commit the remittance.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.uber.autodispose.autoDisposable
import com.melrinix.marketing.ui.order2.adapter.OrderContractImageAdapter
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.fragment_order_pay_final2.view.*
import kotlin.text.substringBeforeLast

class OrderPayFinal2Fragment :BaseFragment(){
    override fun getLayoutId(): Int =R.layout.fragment_order_pay_final2

    override fun getMultiStateReplaceView(): View?=null

    override fun initData(){}

    private lateinit var mViewModel:OrderPayFinalViewModel

    /**
     * This is the total image cap. The picker allows maxImageNum minus mContractOldSize, for
     * example 30 - 0 = 30 picks.
     */
    private val maxImageNum=30
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * This counts type 2 entries, which is subtracted from the picker limit. It is decremented
     * whenever a type 2 entry is deleted.
     */
    private var mContractOldSize = 0
    /**
     * The adapter receives this same list, so each change here followed by notifyDataSetChanged
     * redraws the grid.
     */
    private val mContractImages =
        ArrayList<UploadBean>()
    /**
     * These are the album files currently chosen. They reopen the picker with those files checked
     * and let repeat picks be skipped.
     */
    private val mContractSelectImage =
        ArrayList<AlbumFile>()

    override fun initView(parentView: View){
        mViewModel =
            ViewModelProvider(activity!!).get(OrderPayFinalViewModel::class.java)
                .apply {
                    renderMultiState(this)
                    renderDialogState(this)
                }
        view!!.rv_photo.layoutManager = GridLayoutManager(requireContext(), 3)
        view!!.rv_photo.addItemDecoration(GridSpaceDecoration(3, px(10.0f)))
        // The three callbacks handle the add tile (open the picker), delete (drop the entry, plus
        // its upload task when it came from the album) and retry (re-upload the entry at that
        // position).
        mContractAdapter =
            OrderContractImageAdapter(requireContext(), mContractImages, true,
                {
                    selectContractImage()
                },

                { _, position, _ ->
                    val remove = mContractImages.removeAt(position)
                    if (remove.type == 2) {
                        mContractOldSize -= 1
                    }
                    val albumFile = remove.albumFile
                    if (albumFile != null) {
                        mContractSelectImage.remove(albumFile)
                        mViewModel.removeTask(remove)
                    }
                    mContractAdapter.notifyDataSetChanged()
                },

                { _, position, _ ->
                    mViewModel.upload(mContractImages[position])
                }
            )
        view!!.rv_photo.adapter = mContractAdapter
        mViewModel.observeStartTask()
            .toMain()
            .autoDisposable(this.scopeProvider)
            .subscribe {
                // The adapter's state code for an upload that has started is 1, for success 0, and
                // for failure 2.
                mContractAdapter.setState(it, 1)
            }
        mViewModel.observeSuccessTask()
            .toMain()
            .autoDisposable(this.scopeProvider)
            .subscribe {
                // The returned result is stored as netUrl before the entry is marked done, because
                // commit reads netUrl when building the URL list.
                it.source.netUrl = it.result
                mContractAdapter.setState(it.source, 0)
            }
        mViewModel.observeFailedTask()
            .toMain()
            .autoDisposable(this.scopeProvider)
            .subscribe {
                mContractAdapter.setState(it.source, 2)
            }
        mViewModel.observeUploadProgress()
            .toMain()
            .autoDisposable(this.scopeProvider)
            .subscribe {
                mContractAdapter.setUpdatePercent(it.first, it.second)
            }

        view!!.btn_next.click(scopeProvider) {
            commit()
        }

    }

    private fun commit() {
        val price = view!!.et_price.text.toString()

        // An empty amount shows a toast and returns before any waiting on uploads.
        if (price.isEmpty()) {
            ToastUtils.showShort("\u8bf7\u8f93\u5165\u7ebf\u4e0b\u6c47\u6b3e\u91d1\u989d")
            return
        }
        // The URLs are joined only after waitUploadComplete emits, so entries that are still
        // uploading don't contribute empty URLs.
        mViewModel.waitUploadComplete()
            .map {
                // join uploaded image urls with commas
                var result = ""
                mContractImages.forEach {
                    // Each entry adds its URL and a comma, and a null URL adds just the comma. For
                    // URLs a and b this builds "a,b,", and substringBeforeLast yields "a,b". With
                    // no images the string stays "" and is returned unchanged.
                    result += "${(if (it.netUrl == null) "" else it.netUrl)},"
                }
                result.substringBeforeLast(",")
            }
            .toMain()
            .doOnSubscribe {
                // The loading dialog appears when the wait starts, and it is dismissed on success.
                showLoadingDialog()
            }
            .autoDisposable(this.scopeProvider)
            .subscribe({
                dismissDialog()
                mViewModel.initPayRemittance(
                    price,
                    it
                )
                (requireActivity() as OrderPayFinalActivity).commitRemittance()

            }) {
                // If an upload or the wait fails, an error dialog is shown and commitRemittance is
                // not called.
                showErrorDialog(it.handlerErrorInfo())
            }

    }
    private fun selectContractImage() {
        // The picker allows multiple choices plus the camera, preselects earlier picks and applies
        // the size and GIF filters.
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mContractOldSize)
            .checkedList(mContractSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result ->
                mContractImages.removeUnchecked(mContractSelectImage, result, mViewModel::removeTask)
                // Only files not already in mContractSelectImage become new type 1 entries. Just
                // these are gathered into list, so earlier picks are not uploaded again.
                val list = ArrayList<UploadBean>()
                result.forEach {
                    if (mContractSelectImage.contains(it)) {
                        return@forEach
                    }
                    mContractSelectImage.add(it)
                    val newTask = UploadBean(1)
                    newTask.albumFile = it
                    mContractImages.add(newTask)
                    list.add(newTask)
                }
                mContractAdapter.notifyDataSetChanged()
                // Only the newly added entries are sent for upload. If the user picked nothing
                // new, the list is empty.
                mViewModel.upload(list)
            }
            .start()
    }

}

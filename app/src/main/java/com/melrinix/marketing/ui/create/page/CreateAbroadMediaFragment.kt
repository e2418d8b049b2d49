/*
 * Fragment page that collects images for a car listing and publishes it through a
 * CreateCarViewModel shared at activity scope. initView places the item views in the layout, sends
 * the view model's upload event streams to the matching item, and prefills images from loaded car
 * data. The commit button waits for pending uploads, then validates each entry of items in order,
 * merges their params into the view model and calls commit. Every subscription is bound to
 * scopeProvider, so it ends with the fragment's scope.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button

import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.item.ItemCover
import com.melrinix.marketing.ui.create.item.ItemImageList
import com.melrinix.marketing.ui.create.item.ItemImageTitleView
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.autoDisposable

@Deprecated("发车改版")
class CreateAbroadMediaFragment : BaseFragment() {

    /**
     * Assigned first in initView; the callbacks below and every subscription read it, so none may
     * run before initView.
     */
    private lateinit var mViewModel: CreateCarViewModel

    private val itemCover = ItemCover()
    private val itemImageTitle = ItemImageTitleView()
    private val itemImage = ItemImageList()

    /**
     * Order matters: validation stops at the first failing item, and putAll from a later item
     * overwrites equal keys from an earlier one.
     */
    private val items = listOf(itemImageTitle, itemImage)

    /**
     * The lambda reads mViewModel only when invoked, so building it before the lateinit field is
     * assigned is fine.
     */
    private val startUploadCallback: (List<UploadBean>) -> Unit = { mViewModel.upload(it) }

    private val cancelUploadCallback: (UploadBean) -> Unit = {
        mViewModel.removeTask(it)
    }
    private val retryUploadCallback: (UploadBean) -> Unit = { mViewModel.upload(it) }

    override fun initView(parentView: View) {
        // Scoped to the activity, so this page shares upload tasks and params with other pages of
        // the same activity.
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)
        initImageListView()

        val container: CreateItemLinearLayout =
            parentView.findViewById(com.example.parallel_import_car.R.id.layout_items)
        val commitBtn = parentView.findViewById<Button>(R.id.btn_commit_params)
        container.setUpItems(items)
        commitBtn.text = "发布"
        commitBtn.click(scopeProvider) {
            commitMediaParams()
        }
        mViewModel.observeDataSubject().toMain()
            .autoDisposable(scopeProvider).subscribe {
                renderData(it)
            }
        initUploadCallback()

    }

    private fun commitMediaParams() {
        // Work starts only once uploads finish. The trailing lambda is the completion handler, and
        // the empty first lambda ignores emitted values.
        mViewModel.waitUploadComplete().subscribeOn(RxSchedulers.io)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .autoDisposable(scopeProvider)
            .subscribe({

            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            }) {
                // If item 2 of 2 fails validation, item 1's params are already merged into
                // mViewModel.params and stay there; only the dialog is dismissed and commit is
                // skipped.
                items.forEach { item ->
                    if (!item.validation()) {
                        dismissDialog()
                        // Returns from the completion lambda only, leaving the loading dialog
                        // closed and nothing committed.
                        return@subscribe
                    }
                    mViewModel.params.putAll(item.getParams())
                }
                mViewModel.commit()
            }
    }


    // Uploads of type 6 belong to the cover, all others to the image list
    private fun initUploadCallback() {

        mViewModel.observeStartTask().toMain()
            .autoDisposable(scopeProvider).subscribe {
                // The same type check is repeated for each stream. Start events carry the
                // UploadBean directly, while the others wrap it in source or first.
                if (it.type.toInt() != 6) {
                    itemImage.onUploadStart(it)
                } else {
                    itemCover.onUploadStart(it)
                }
            }

        mViewModel.observeFailedTask().toMain()
            .autoDisposable(scopeProvider).subscribe {
                if (it.source.type.toInt() != 6) {
                    itemImage.onUploadFailed(it.source, it.error)
                } else {
                    itemCover.onUploadFailed(it.source, it.error)
                }
            }

        mViewModel.observeSuccessTask().toMain().autoDisposable(scopeProvider).subscribe {
            if (it.source.type.toInt() != 6) {
                itemImage.onUploadSuccess(it.source, it.result!!)
            } else {
                itemCover.onUploadSuccess(it.source, it.result!!)
            }
        }

        mViewModel.observeUploadProgress().toMain().autoDisposable(scopeProvider).subscribe {
            if (it.first.type.toInt() != 6) {
                itemImage.onUploadInProgress(it.first, it.second)
            } else {
                itemCover.onUploadInProgress(it.first, it.second)
            }
        }

        // first and second are forwarded unchanged; a non-empty second counts as a failure and
        // shows a retry toast before the image list is told.
        mViewModel.observeCompleteState().toMain().autoDisposable(scopeProvider).subscribe {
            if (it.second.isNotEmpty()) {
                ToastUtils.showShort("图片上传失败, 请重试")
            }
            itemImage.onUploadComplete(it.first, it.second)
        }

    }

    private fun renderData(data: Pair<CreateCarConstants, CarDetailsBean>) {
        val carId = mViewModel.mCarId
        // Only with a car id, for example when editing an existing car, are the image list
        // defaults filled from the loaded details; otherwise data is ignored.
        if (!carId.isNullOrEmpty()) {
            val bean = data.second
            itemImage.setDefaultValue(bean.data_image_list)
        }
    }


    private fun initCoverView() {
        itemCover.startUploadCallback = startUploadCallback
        itemCover.cancelUploadCallback = cancelUploadCallback
        itemCover.retryUploadCallback = retryUploadCallback
    }

    /**
     * Both item types get the same three callbacks, so start, cancel and retry from any item go to
     * the shared view model.
     */
    private fun initImageListView() {
        itemImage.startUploadCallback = startUploadCallback
        itemImage.cancelUploadCallback = cancelUploadCallback
        itemImage.retryUploadCallback = retryUploadCallback
    }

    /**
     * Returning null means this page supplies no view for multi-state replacement.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_create_special
    }

    override fun initData() {

    }
}

/*
 * Runs the media step of a car-creation flow, which collects a video, an image title, required
 * images and an image list through item views bound to a view model shared with the host activity.
 * Each item's start, cancel and retry actions call the view model's upload queue. The view model's
 * start, progress, success, failure and completion streams are routed back to one item, chosen by
 * the upload bean's numeric type. On commit, the fragment waits for pending uploads, then
 * validates each item in list order, merges their params into the view model and commits.
 */
package com.melrinix.marketing.ui.create.page

import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.CarActionType
import com.melrinix.marketing.ui.create.CreateCarViewModel
import com.melrinix.marketing.ui.create.CreateItemLinearLayout
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.item.ItemCover
import com.melrinix.marketing.ui.create.item.ItemImageList
import com.melrinix.marketing.ui.create.item.ItemImageTitleView
import com.melrinix.marketing.ui.create.item.ItemMustImage
import com.melrinix.marketing.ui.create.item.ItemVideo
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.state.CreateMediaType
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

@Deprecated("发车改版")
class CreateMediaFragment : BaseFragment() {
    /**
     * Obtained from requireActivity(), so other fragments of the same activity see the same params
     * and upload tasks; it is only assigned in initView.
     */
    private lateinit var mViewModel: CreateCarViewModel

    private val itemCover = ItemCover()
    private val itemVideo = ItemVideo()
    private val itemImageTitle = ItemImageTitleView()
    private val itemMustImage = ItemMustImage()

    private val itemImage = ItemImageList()

    /**
     * Order matters: commit validates and merges params in this order and stops at the first
     * failure. itemCover is not in this list, so it is neither laid out by setUpItems nor
     * validated on commit.
     */
    private val items = listOf<CreateItem<*>>(
        itemVideo,
        itemImageTitle,
        itemMustImage,
        itemImage
    )

    /**
     * One set of lambdas is shared by every item: starting passes a whole list, while retry passes
     * a single bean to the same upload method.
     */
    private val startUploadCallback = { mediaList: List<UploadBean> ->
        mViewModel.upload(mediaList)
    }

    private val cancelUploadCallback = { media: UploadBean ->
        mViewModel.removeTask(media)
    }

    private val retryUploadCallback = { media: UploadBean ->
        mViewModel.upload(media)
    }

    override fun getLayoutId(): Int = com.melrinix.marketing.R.layout.fragment_create_special

    override fun getMultiStateReplaceView(): View? = null

    override fun initView(parentView: View) {
        mViewModel = ViewModelProvider(requireActivity()).get(CreateCarViewModel::class.java)

        initVideoView()
        initImageListView()
        initMustView()

        // The item container id is taken from a different module's R class than the layout and the
        // commit button.
        val layout = parentView.findViewById<CreateItemLinearLayout>(com.example.parallel_import_car.R.id.layout_items)
        val btnCommit = parentView.findViewById<Button>(com.melrinix.marketing.R.id.btn_commit_params)

        mViewModel.observeSourceMediaType()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Any emitted type other than SPECIAL switches special mode off for both image
                // items.
                val isSpecial = it == CreateMediaType.SPECIAL
                itemMustImage.setSpecialEnable(isSpecial)
                itemImage.setSpecialEnable(isSpecial)
            }

        layout.setUpItems(items)
        btnCommit.text = "发布"

        btnCommit.click(scopeProvider) {
            commitMediaParams()
        }

        mViewModel.observeDataSubject()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { renderData(it) }

        initUploadCallback()
    }

    private fun commitMediaParams() {
        // Only completion leads to commit; emitted values are ignored, and an error shows an error
        // dialog instead.
        mViewModel.waitUploadComplete()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {

                },
                {
                    showErrorDialog(handlerErrorInfo(it))
                },
                {
                    // Params are merged as each item passes, so a failure part-way leaves earlier
                    // items' params in mViewModel.params. For example, if itemMustImage fails, the
                    // video and image-title params are already merged, commit is skipped and the
                    // loading dialog is dismissed.
                    for (item in items) {
                        if (!item.validation()) {
                            dismissDialog()
                            return@subscribe
                        }
                        mViewModel.params.putAll(item.params)
                    }
                    mViewModel.commit()
                }
            )
    }

    private fun initUploadCallback() {
        mViewModel.observeStartTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Type 5 goes to the video item, 6 to the cover, 8 to the required images, and any
                // other value to the image list. The failure, success and progress handlers below
                // repeat this mapping, so all four must change together.
                when (it.type) {
                    5 -> itemVideo.onUploadStart(it)
                    6 -> itemCover.onUploadStart(it)
                    8 -> itemMustImage.onUploadStart(it)
                    else -> itemImage.onUploadStart(it)
                }
            }

        mViewModel.observeFailedTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it.source.type) {
                    5 -> itemVideo.onUploadFailed(it.source, it.error)
                    6 -> itemCover.onUploadFailed(it.source, it.error)
                    8 -> itemMustImage.onUploadFailed(it.source, it.error)
                    else -> itemImage.onUploadFailed(it.source, it.error)
                }
            }

        mViewModel.observeSuccessTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it.source.type) {
                    5 -> itemVideo.onUploadSuccess(it.source, it.result!!)
                    6 -> itemCover.onUploadSuccess(it.source, it.result!!)
                    8 -> itemMustImage.onUploadSuccess(it.source, it.result!!)
                    else -> itemImage.onUploadSuccess(it.source, it.result!!)
                }
            }

        mViewModel.observeUploadProgress()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The pair's first value is the upload bean used for routing; the second is passed
                // on as the progress.
                when (it.first.type) {
                    5 -> itemVideo.onUploadInProgress(it.first, it.second)
                    6 -> itemCover.onUploadInProgress(it.first, it.second)
                    8 -> itemMustImage.onUploadInProgress(it.first, it.second)
                    else -> itemImage.onUploadInProgress(it.first, it.second)
                }
            }

        mViewModel.observeCompleteState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // A non-empty second value triggers a toast saying the image upload failed.
                // Completion is forwarded only to itemImage, whichever item the uploads belonged
                // to.
                if (it.second.isNotEmpty()) {
                    ToastUtils.showShort("图片上传失败, 请重试")
                }
                itemImage.onUploadComplete(it.first, it.second)
            }
    }

    override fun initData() {

    }

    private fun renderData(pair: Pair<CreateCarConstants, CarDetailsBean>) {
        // The copy flag is set before the id check, so it applies even when no car id is present.
        if (mViewModel.actionType == CarActionType.COPY) {
            itemMustImage.setIsCopy()
        }

        val id = mViewModel.mCarId
        // With a null or empty car id, nothing from the details bean is prefilled.
        if (id.isNullOrEmpty()) {
            return
        }

        val detail = pair.second

        // When a car id is present, saved video and image values are restored as defaults. Both
        // items also get the stored special flag.
        itemVideo.setDefaultValue(detail.data_video_url)
        itemImage.setDefaultValue(detail.data_image_list)
        // Only the exact string "1" enables special mode. Any other value, including null,
        // disables it for both image items.
        itemImage.setSpecialEnable(detail.data_is_special_car == "1")
        itemMustImage.setSpecialEnable(detail.data_is_special_car == "1")
    }

    private fun initCoverView() {
        // Wires the cover item to the same three shared callbacks used by the other items.
        itemCover.startUploadCallback = startUploadCallback
        itemCover.cancelUploadCallback = cancelUploadCallback
        itemCover.retryUploadCallback = retryUploadCallback
    }

    private fun initVideoView() {
        // The next three initializers give the video, image list and required-image items the same
        // shared upload callbacks; initView calls them before layout.setUpItems.
        itemVideo.startUploadCallback = startUploadCallback
        itemVideo.cancelUploadCallback = cancelUploadCallback
        itemVideo.retryUploadCallback = retryUploadCallback
    }

    private fun initImageListView() {
        itemImage.startUploadCallback = startUploadCallback
        itemImage.cancelUploadCallback = cancelUploadCallback
        itemImage.retryUploadCallback = retryUploadCallback
    }

    private fun initMustView() {
        itemMustImage.startUploadCallback = startUploadCallback
        itemMustImage.cancelUploadCallback = cancelUploadCallback
        itemMustImage.retryUploadCallback = retryUploadCallback
    }

}

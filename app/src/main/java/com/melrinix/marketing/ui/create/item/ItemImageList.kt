/*
 * Provides a form item that shows a five-column grid of images, lets the user pick more from the
 * album and reports their uploaded URLs. createView must run first, because it builds the lateinit
 * adapter that every other method updates. mImages is the list the adapter shows, and mSelectImage
 * mirrors the album files in it so the picker reopens with them checked. Album picks become type 1
 * entries handed to startUploadCallback, while setDefaultValue loads type 2 entries that already
 * carry a URL and count toward oldSize. Upload events update each entry's state and progress in
 * the adapter, and getParams joins the URLs into one comma-separated string.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.ui.create.adapter.AddCarImageAdapter
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.melrinix.marketing.utils.SimpleItemTouchHelperCallback
import com.mx.draberex.ext.px
import com.mx.draberex.upload.IUploadView
import com.mx.draberex.upload.PostItem
import com.mx.draberex.upload.UploadResponse
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class ItemImageList(private val maxImageNum: Int = 30) : CreateItem<List<String>>,
    IUploadView<UploadBean, String> {
    /**
     * Cached view: createView inflates it once and returns the same instance on later calls.
     */
    private var mView: View? = null
    private lateinit var context: Context
    private var mRecycler: RecyclerView? = null

    // number of already uploaded (net) images counted against maxImageNum
    private var oldSize = 0
    /**
     * Album files currently in the grid; it is passed to the picker as its checked list and used
     * to skip files already added.
     */
    private val mSelectImage = arrayListOf<AlbumFile>()
    private lateinit var mAdapter: AddCarImageAdapter
    /**
     * Backing list shared with the adapter, so each change here is followed by a notify call;
     * positions from the delete and reload listeners index straight into it.
     */
    private val mImages = arrayListOf<UploadBean>()
    /**
     * Acts only when at least one upload failed: completed entries are set to state 0, as in
     * onUploadSuccess, and failed ones to state 2, as in onUploadFailed. With no failures, the
     * states set by the per-item callbacks are left as they are.
     */
    override fun onUploadComplete(completeList: List<UploadResponse<UploadBean, String>>?, failedList: List<UploadBean>?) {
        if (failedList != null && failedList.isNotEmpty()) {
            completeList?.forEach {
                mAdapter.setState(it.source, 0)
            }
            failedList.forEach {
                mAdapter.setState(it, 2)
            }
        }
    }

    override fun onUploadFailed(t: UploadBean, throwable: Throwable?) {
        mAdapter.setState(t, 2)
    }

    override fun onUploadInProgress(t: UploadBean, percent: Double) {
        mAdapter.setUpdatePercent(t, percent)
    }

    override fun onUploadStart(t: UploadBean) {
        mAdapter.setState(t, 1)
    }

    override fun onUploadSuccess(t: UploadBean, r: String) {
        // The stored URL is what getValue, getParams and validation read.
        t.netUrl = r
        mAdapter.setState(t, 0)
    }


    /**
     * Hooks for the owner to drive the uploader: start receives only newly picked entries, cancel
     * fires when an album entry is deleted, and retry fires from the reload listener.
     */
    var startUploadCallback: ((List<UploadBean>) -> Unit)? = null
    var cancelUploadCallback: ((UploadBean) -> Unit)? = null
    var retryUploadCallback: ((UploadBean) -> Unit)? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        // Context is replaced on every call even though the view is reused.
        this.context = context
        if (mView == null) {
            mView =
                LayoutInflater.from(context).inflate(com.melrinix.marketing.R.layout.item_create_image_list, parent, false)
            mRecycler = mView?.findViewById(com.fenvevan.mxui.R.id.recycler_view)
            val callBack = {
                selectImage()
            }
            val onDeleteListener: (item: PostItem, position: Int, type: Int) -> Unit =
                { item: PostItem, position: Int, type: Int ->
                    context.apply {
                        // Removing a type 2 entry frees one slot for the picker; for example, with
                        // 30 allowed and 4 defaults, deleting one raises selectCount from 26 to
                        // 27.
                        val removeItem = mImages.removeAt(position)
                        if (removeItem.type == 2) {
                            oldSize--
                        }
                        // Only album picks carry an albumFile; dropping it from mSelectImage keeps
                        // the picker's checked list in step, and cancel stops its upload.
                        removeItem.albumFile?.also {
                            mSelectImage.remove(it)
                            cancelUploadCallback?.invoke(removeItem)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            val onReloadListener: (item: PostItem, position: Int, type: Int) -> Unit =
                { item: PostItem, position: Int, type: Int ->
                    retryUploadCallback?.invoke(mImages[position])
                }
            mAdapter =
                AddCarImageAdapter(
                    context,
                    mImages,
                    true,
                    callBack,
                    onDeleteListener,
                    onReloadListener
                )
            val space = 2f.px
            // Five columns, matching the span of 5 given to the spacing decoration.
            val manager = GridLayoutManager(context, 5)

            mRecycler!!.addItemDecoration(GridSpaceDecoration(5, space))
            mRecycler!!.layoutManager = manager
            mRecycler!!.adapter = mAdapter
            mRecycler!!.isNestedScrollingEnabled = false

            val callback: ItemTouchHelper.Callback = SimpleItemTouchHelperCallback(mAdapter)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(mRecycler)

        }
        return mView!!
    }

    private fun selectImage() {
        // The context must be an AppCompatActivity or the cast throws. selectCount caps the album
        // at maxImageNum minus the default images still shown, e.g. 30 - 4 = 26.
        Album
            .image(context as AppCompatActivity)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - oldSize)
            .checkedList(mSelectImage)
            .filterSize(buildSizeFilter()) // 过滤大小
            .filterMimeType(buildGifFilter()) // 过滤gif
            .onResult { result ->
                mImages.removeUnchecked(mSelectImage, result) { cancelUploadCallback?.invoke(it) }
                val newList = mutableListOf<UploadBean>()
                result.forEach {
                    // Files already picked are skipped so re-confirming the album does not add
                    // duplicates or re-upload; files unchecked in the album were dropped above.
                    if (!mSelectImage.contains(it)) {
                        mSelectImage.add(it!!)
                        val uploadBean = UploadBean(1)
                        uploadBean.albumFile = it
                        mImages.add(uploadBean)
                        newList.add(uploadBean)
                    }
                }
                // The grid is refreshed once after all adds, and startUploadCallback is invoked
                // even when newList is empty.
                mAdapter.notifyDataSetChanged()
                startUploadCallback?.invoke(newList)
            }
            .start()
    }

    private var isSpecial = false
    fun setSpecialEnable(enable: Boolean) {
        isSpecial = enable
    }

    override fun release() {

    }

    /**
     * Replaces every entry with type 2 entries that already hold URLs and resets oldSize to their
     * count; mAdapter must already exist, so createView has to run first.
     */
    override fun setDefaultValue(data: List<String>) {
        mImages.clear()
        data.forEach {
            val uploadBean = UploadBean(2)
            uploadBean.netUrl = it
            mImages.add(uploadBean)
        }
        oldSize = data.size
        mAdapter.notifyDataSetChanged()
    }

    override fun getValue(): List<String> {
        // Entries whose upload has not succeeded yet yield an empty string.
        return mImages.map { it.netUrl ?: "" }
    }

    override fun getParams(): Map<String, Any> {
        // Example: ["a", "b"] builds "a,b," and substringBeforeLast strips the final comma to give
        // "a,b"; an empty list stays "".
        var temp = ""
        value.forEach {
            temp += "$it,"
        }
        return mapOf("data_image_url" to temp.substringBeforeLast(","))
    }

    override fun validation(): Boolean {
        // True for an empty grid; false while any entry has no URL yet, such as one still
        // uploading or failed.
        return mImages.all { !it.netUrl.isNullOrEmpty() }
    }
}

/*
 * Shows six fixed car-photo slots in a three-column grid and lets the user pick one image per
 * slot. Uploading is handed to the owner through the callbacks, and progress and results come back
 * through the IUploadView methods. imageList feeds the adapter, and imageData is the form value
 * that getValue and getParams return. The two lists are parallel: index i in one is the same slot
 * as index i in the other. createView must run before any upload event, setDefaultValue or picker
 * result, because those touch the lateinit adapter.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.adapter.AddMustCarImageAdapter
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.upload.IUploadView
import com.mx.draberex.upload.UploadResponse
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile

class ItemMustImage : CreateItem<List<MustImageBean>>, IUploadView<UploadBean, String> {
    private var mView : View? = null
    private lateinit var mAddImageAdapter: AddMustCarImageAdapter
    /**
     * 开始上传的监听
     */
    var startUploadCallback: ((List<UploadBean>) -> Unit)? = null
    var cancelUploadCallback: ((UploadBean) -> Unit)? = null
    var retryUploadCallback: ((UploadBean) -> Unit)? = null
    private var isCopy: Boolean = false
    private var isSpecial: Boolean = false
    private lateinit var context: Context
    companion object{
        const val UPLOAD_MUST_TYPE = 8
    }

    /**
     * The order here must match imageData's order, since onUploadSuccess, the delete handler and
     * setDefaultValue address both lists with one index.
     */
    private val imageList: ArrayList<UploadBean> = arrayListOf(
        UploadBean(UPLOAD_MUST_TYPE, "CAR_HEAD_LEFT_45"),
        UploadBean(UPLOAD_MUST_TYPE, "CAR_HEAD_FRONT"),
        UploadBean(UPLOAD_MUST_TYPE, "CAR_TAIL_FRONT"),
        UploadBean(UPLOAD_MUST_TYPE, "CAR_BODY_SIDE"),
        UploadBean(UPLOAD_MUST_TYPE, "CAR_CENTRAL_FRONT"),
        UploadBean(UPLOAD_MUST_TYPE, "CAR_CENTRAL_COPILOT")
    )

    private val imageData: List<MustImageBean> = listOf(
        MustImageBean(null, "CAR_HEAD_LEFT_45", ""),
        MustImageBean(null, "CAR_HEAD_FRONT", ""),
        MustImageBean(null, "CAR_TAIL_FRONT", ""),
        MustImageBean(null, "CAR_BODY_SIDE", ""),
        MustImageBean(null, "CAR_CENTRAL_FRONT", ""),
        MustImageBean(null, "CAR_CENTRAL_COPILOT", "")
    )

    override fun onUploadStart(t: UploadBean) {
        // The state codes this class passes are 1 when an upload starts, 2 when it fails and 0
        // when it succeeds.
        mAddImageAdapter.setState(t, 1)
    }

    override fun onUploadInProgress(t: UploadBean, percent: Double) {
        mAddImageAdapter.setUpdatePercent(t, percent)
    }

    override fun onUploadFailed(t: UploadBean, throwable: Throwable?) {
        mAddImageAdapter.setState(t, 2)
    }

    override fun onUploadSuccess(t: UploadBean, r: String) {
        t.netUrl = r
        // t must be an entry of imageList so that indexOf finds its slot. For example, an upload
        // of the CAR_TAIL_FRONT bean finds index 2 and writes its URL to imageData[2].
        imageData[imageList.indexOf(t)].imageUrl = r
        mAddImageAdapter.setState(t, 0)
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        this.context = context
        // The view and adapter are built only once, and later calls return the same view. The
        // context is still replaced on every call.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_create_image_list, parent, false)
            val recyclerView = mView!!.findViewById<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view)
            mAddImageAdapter = AddMustCarImageAdapter(context, imageList, false,
                {}
                , { _, pos, _ ->
                    val uploadBean = imageList[pos]
                    // Only a slot with a picked local file can have an upload in progress, so that
                    // upload is cancelled first.
                    if (uploadBean.albumFile != null) {
                        cancelUploadCallback?.invoke(uploadBean)
                        uploadBean.albumFile = null
                    }
                    // Both URLs are cleared, so validation and getParams now treat this slot as
                    // empty.
                    uploadBean.netUrl = null
                    imageData[pos].imageUrl = ""
                    mAddImageAdapter.notifyDataSetChanged()
                 },
                { _, pos, _ -> retryUploadCallback?.invoke(imageList[pos]) },
                { _, pos, _ -> selectImage(pos) }
            )
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = mAddImageAdapter
            recyclerView.isNestedScrollingEnabled = false
        }
        return mView!!
    }

    private fun selectImage(position: Int) {
        // The picker needs an AppCompatActivity; with any other context, tapping a slot does
        // nothing.
        if(context is AppCompatActivity) {
            Album.image(context as AppCompatActivity)
                .singleChoice()
                .camera(true)
                .filterSize(buildSizeFilter())//筛选尺寸
                .filterMimeType(buildGifFilter())//筛选图片类型
                .onResult(Action<ArrayList<AlbumFile>> {
                    // The picker is single choice, so only the first file is used. An empty result
                    // starts no upload but still redraws the cell.
                    it.getOrNull(0)?.let { it1 ->
                        val uploadBean = imageList[position]
                        uploadBean.albumFile = it1
                        startUploadCallback?.invoke(listOf(uploadBean))
                    }
                    mAddImageAdapter.notifyItemChanged(position)
                })
                .start()
        }
    }

    fun setIsCopy(){
        isCopy = true
    }

    /**
     * Hiding the view with GONE while disabled also decides whether validation demands every slot.
     */
    fun setSpecialEnable(enable: Boolean) {
        isSpecial = enable
        mView?.visibility = if(enable) View.VISIBLE else View.GONE
    }

    fun getSpecialEnable(): Boolean {
        return isSpecial
    }

    override fun setDefaultValue(data: List<MustImageBean>) {
        data.forEach {
            // Each entry is placed in the slot matching its imageType. If two entries have the
            // same type, the later one overwrites the earlier.
            MustImageHelper.getTypeIndex(it.imageType).let { index ->
                imageList[index].netUrl = it.imageUrl
                imageData[index].run {
                    // a copied entry keeps no id
                    id = if(isCopy) null else it.id
                    imageUrl = it.imageUrl
                }
            }
        }
        // This needs createView to have run first, since it uses the lateinit adapter.
        mAddImageAdapter.notifyDataSetChanged()
    }

    override fun getValue(): List<MustImageBean> {
        return imageData
    }

    override fun getParams(): Map<String, Any?> {
        return getValue().run {
            // All six slots are sent, including empty ones whose imageUrl is still "".
            mapOf("data_must_image_url_list" to this.map {
                it.simpleBean
            })
        }
    }

    override fun validation(): Boolean {
        // The check runs only when special is enabled. It stops at the first empty slot in list
        // order and names that slot in a toast.
        if(isSpecial){
            imageData.forEachIndexed { index, mustImageBean ->
                if(mustImageBean.imageUrl.isEmpty()){
                    ToastUtils.showShort("请上传${MustImageHelper.getPositionTitle(index)}图片")
                    return false
                }
            }
        }
        return true
    }

    override fun onUploadComplete(completeList: List<UploadResponse<UploadBean, String>>?, failedList: List<UploadBean>?) {
        // Nothing happens when no upload failed, because the per-item callbacks already set each
        // state. Otherwise, completed items are forced to 0 and failed ones to 2.
        if (!failedList.isNullOrEmpty()) {
            completeList?.forEach {
                mAddImageAdapter.setState(it.source, 0)
            }
            failedList.forEach {
                mAddImageAdapter.setState(it, 2)
            }
        }
    }

    override fun release() {

    }
}

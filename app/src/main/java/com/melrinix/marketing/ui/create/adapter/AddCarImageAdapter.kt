package com.melrinix.marketing.ui.create.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.utils.ItemTouchHelperAdapter
import com.mx.draberex.upload.BaseUploadImageAdapter
import com.mx.draberex.upload.PostItem
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import java.util.Collections
import java.util.Locale

class AddCarImageAdapter(
    context: Context,
    pictures: ArrayList<UploadBean>,
    showAdd: Boolean,
    addCallback: () -> Unit,
    removeCallback: (PostItem, Int, Int) -> Unit,
    retryCallback: (PostItem, Int, Int) -> Unit,
    itemClickCallback: ((PostItem, Int, Int) -> Unit)? = null
) : BaseUploadImageAdapter(context, pictures, showAdd, addCallback, removeCallback, retryCallback, itemClickCallback),
    ItemTouchHelperAdapter {

    /**
     * 显示上传进度
     */
    override fun showPercent(view: View, percent: Double) {
        // Progress arrives as a fraction; 0.5 shows as "50.00%". Zero or negative hides the label,
        // so an item that has not started shows no percentage.
        if (percent > 0) {
            (view as TextView).text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
            view.setViewVisible()
        } else {
            view.setViewGone()
        }
    }

    override fun onCreateAddViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): AddViewHolder {
        // The add tile uses its own layout; old and new upload items share the uploading layout
        // below.
        return AddViewHolder(inflater.inflate(R.layout.item_upload_image_add, parent, false))
    }

    override fun onCreateOldViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OldViewHolder {
        return OldViewHolder(inflater.inflate(R.layout.item_upload_image_uploading, parent, false))
    }

    override fun onCreateNewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NewViewHolder {
        return NewViewHolder(inflater.inflate(R.layout.item_upload_image_uploading, parent, false))
    }

    override fun displayImage(postItem: PostItem, imageView: ImageView) {
        Glide.with(context)
            .applyDefaultRequestOptions(options)
            .load(postItem.imgUrl)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(imageView)
    }

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and **not** at the end of a "drop" event.<br></br>
     * <br></br>
     * Implementations should call [RecyclerView.Adapter.notifyItemMoved] after
     * adjusting the underlying data to reflect this move.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   Then resolved position of the moved item.
     * @see RecyclerView.ViewHolder.getAdapterPosition
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Swapping neighbours on every shift is enough because the drag helper calls this once per
        // single-step move, so repeated swaps carry the item to its final slot.
        Collections.swap(pictures, fromPosition, toPosition)
        // The list is changed before notifying so the RecyclerView reads the already-moved data
        // when it animates.
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Called when an item has been dismissed by a swipe.<br></br>
     * <br></br>
     * Implementations should call [RecyclerView.Adapter.notifyItemRemoved] after
     * adjusting the underlying data to reflect this removal.
     *
     * @param position The position of the item dismissed.
     * @see RecyclerView.ViewHolder.getAdapterPosition
     */
    override fun onItemDismiss(position: Int) {

    }

    /**
     * Declared after the methods but initialised at construction, before any image can be
     * displayed; 12 is the corner radius in pixels.
     */
    private val options =
        RequestOptions.bitmapTransform(RoundedCorners(12)).centerCrop()

    class AddViewHolder(view: View) : BaseUploadImageAdapter.AddViewHolder(view)

    class OldViewHolder(view: View) : BaseUploadImageAdapter.OldViewHolder(view) {
        private val remove: ImageView = view.findViewById(R.id.btn_remove)
        private val image: ImageView = view.findViewById(R.id.iv_cover)
        override fun getRemoveView(): View = remove
        override fun getImageView(): ImageView = image
    }

    class NewViewHolder(view: View) : BaseUploadImageAdapter.NewViewHolder(view) {
        /**
         * These getters read properties declared further down; they are only called after
         * construction, when the fields are set.
         */
        override fun getRemoveView(): View = remove
        override fun getImageView(): ImageView = image
        override fun getRetryView(): View = retry
        override fun getPercentView(): View = percent
        private val remove: ImageView = view.findViewById(R.id.btn_remove)
        private val retry: TextView = view.findViewById(R.id.btn_retry)
        private val image: ImageView = view.findViewById(R.id.iv_cover)
        private val percent: TextView = view.findViewById(R.id.tv_progress)

        /**
         * Nothing extra to bind; the base adapter drives image, remove, retry and progress through
         * the getters.
         */
        override fun onBind(position: Int, postItem: PostItem) {

        }
    }
}

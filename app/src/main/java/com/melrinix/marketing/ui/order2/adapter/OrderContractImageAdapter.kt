/*
 * Adapts BaseUploadImageAdapter for contract images. It supplies the add tile, existing-image and
 * new-upload view holders with their layouts and view lookups, loads thumbnails with Glide and
 * formats upload progress. The constructor passes the picture list, the showAdd flag and the add,
 * remove, retry and item-click callbacks unchanged to the base class. The overrides here supply
 * only views, image loading and progress text. Old and new items share one layout and differ only
 * in which of its views they expose.
 */
package com.melrinix.marketing.ui.order2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.upload.BaseUploadImageAdapter
import com.mx.draberex.upload.PostItem
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import java.util.Locale

class OrderContractImageAdapter(
    context: Context,
    pictures: ArrayList<UploadBean>,
    showAdd: Boolean,
    addCallback: () -> Unit,
    removeCallback: (postItem: PostItem, position: Int, count: Int) -> Unit,
    retryCallback: (postItem: PostItem, position: Int, count: Int) -> Unit,
    itemClickCallback: ((postItem: PostItem, position: Int, count: Int) -> Unit)? = null
) : BaseUploadImageAdapter(
    context, pictures, showAdd, addCallback, removeCallback, retryCallback, itemClickCallback
) {
    override fun showPercent(view: View, percent: Double) {
        // Treats percent as a fraction, so 0.456 is shown as "45.60%". Locale.CHINA keeps the
        // decimal separator a dot. The TextView cast matches NewViewHolder, which returns
        // tv_progress as its percent view. Zero or negative values hide the view instead.
        if (percent > 0) {
            (view as TextView).text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
            view.setViewVisible()
        } else {
            view.setViewGone()
        }
    }

    /**
     * Adds nothing to the base holder; it gives onCreateAddViewHolder this adapter's own return
     * type.
     */
    class AddViewHolder(view: View) : BaseUploadImageAdapter.AddViewHolder(view)

    class OldViewHolder(view: View) : BaseUploadImageAdapter.OldViewHolder(view) {
        private val remove: ImageView = view.findViewById(R.id.btn_remove)
        private val image: ImageView = view.findViewById(R.id.iv_cover)
        override fun getRemoveView(): View = remove
        override fun getImageView(): ImageView = image
    }

    class NewViewHolder(view: View) : BaseUploadImageAdapter.NewViewHolder(view) {
        private val remove: ImageView = view.findViewById(R.id.btn_remove)
        private val retry: TextView = view.findViewById(R.id.btn_retry)
        private val image: ImageView = view.findViewById(R.id.iv_cover)
        private val percent: TextView = view.findViewById(R.id.tv_progress)
        /**
         * Does nothing here; this holder only exposes its remove, image, retry and progress views
         * through the getters.
         */
        override fun onBind(position: Int, postItem: PostItem) {}
        override fun getRemoveView(): View = remove
        override fun getImageView(): ImageView = image
        override fun getRetryView(): View = retry
        override fun getPercentView(): View = percent
    }

    override fun onCreateAddViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): AddViewHolder {
        // The add tile uses its own item_upload_order_invoice layout, while image items use the
        // uploading layout.
        val view = inflater.inflate(R.layout.item_upload_order_invoice, parent, false)
        return AddViewHolder(view)
    }

    override fun onCreateOldViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OldViewHolder {
        // Old and new holders inflate the same layout, so both find btn_remove and iv_cover in it;
        // only NewViewHolder also looks up btn_retry and tv_progress.
        val view = inflater.inflate(R.layout.item_upload_image_uploading, parent, false)
        return OldViewHolder(view)
    }

    override fun onCreateNewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NewViewHolder {
        val view = inflater.inflate(R.layout.item_upload_image_uploading, parent, false)
        return NewViewHolder(view)
    }

    /**
     * Loads the item's imgUrl and shows the square placeholder both while it loads and if loading
     * fails.
     */
    override fun displayImage(postItem: PostItem, imageView: ImageView) {
        Glide.with(context)
            .load(postItem.imgUrl)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(imageView)
    }
}

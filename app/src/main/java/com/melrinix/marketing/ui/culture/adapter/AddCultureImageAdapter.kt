/*
 * Fills in the hooks of BaseUploadImageAdapter for a culture entry's images: which layouts to
 * inflate, which child views serve as remove, retry and progress, how progress is shown and how
 * images load. The pictures list and the add, remove, retry and item-click callbacks are handed
 * straight to the base class. Old and new items use the same uploading layout, but only new
 * holders expose retry and progress views. Through ItemTouchHelperAdapter a drag swaps entries in
 * pictures and tells RecyclerView the row moved, while a swipe dismissal changes nothing.
 */
package com.melrinix.marketing.ui.culture.adapter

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

class AddCultureImageAdapter(
    context: Context,
    pictures: ArrayList<UploadBean>,
    showAdd: Boolean,
    addCallback: () -> Unit,
    removeCallback: (postItem: PostItem, position: Int, type: Int) -> Unit,
    retryCallback: (postItem: PostItem, position: Int, type: Int) -> Unit,
    itemClickCallback: ((postItem: PostItem, position: Int, type: Int) -> Unit)? = null
) :
    BaseUploadImageAdapter(context, pictures, showAdd, addCallback, removeCallback, retryCallback, itemClickCallback), ItemTouchHelperAdapter {


    /**
     * Adds nothing to the base add holder; only its layout differs.
     */
    class AddViewHolder(view: View) : BaseUploadImageAdapter.AddViewHolder(view)

    /**
     * Exposes only the remove button and cover image, so old items have no retry or progress view.
     */
    class OldViewHolder(view: View) : BaseUploadImageAdapter.OldViewHolder(view) {
        private val remove = view.findViewById<ImageView>(R.id.btn_remove)
        private val image = view.findViewById<ImageView>(R.id.iv_cover)

        override fun getRemoveView(): View {
            return remove
        }

        override fun getImageView(): ImageView {
            return image
        }
    }

    /**
     * Also exposes btn_retry and tv_progress; tv_progress is the TextView that showPercent writes
     * to.
     */
    class NewViewHolder(view: View) : BaseUploadImageAdapter.NewViewHolder(view) {
        private val remove = view.findViewById<ImageView>(R.id.btn_remove)
        private val retry = view.findViewById<TextView>(R.id.btn_retry)
        private val image = view.findViewById<ImageView>(R.id.iv_cover)
        private val percent = view.findViewById<TextView>(R.id.tv_progress)

        override fun getRemoveView(): View {
            return remove
        }

        override fun getImageView(): ImageView {
            return image
        }

        override fun getRetryView(): View {
            return retry
        }

        override fun getPercentView(): View {
            return percent
        }

        override fun onBind(position: Int, postItem: PostItem) {
        }
    }

    /**
     * Rounds corners with a 12-pixel radius and then centre-crops; displayImage applies these as
     * default options.
     */
    private val options: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(12)).centerCrop()

    /**
     * percent is a fraction: 0.375 becomes 37.5 and is shown as "37.50%". Zero or less hides the
     * label, so it stays gone until progress starts.
     */
    override fun showPercent(view: View, percent: Double) {
        if (percent > 0) {
            // Relies on the percent view being a TextView, as NewViewHolder.getPercentView returns
            // tv_progress.
            val text = view as TextView
            // Locale.CHINA fixes the decimal separator as a dot whatever the device locale is.
            text.text = String.format(Locale.CHINA, "%.2f%%", percent * 100)
            view.setViewVisible()
        } else {
            view.setViewGone()
        }
    }

    override fun onCreateAddViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): AddViewHolder {
        val view = inflater.inflate(R.layout.item_culture_image_add, parent, false)
        return AddViewHolder(view)
    }

    override fun onCreateOldViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): OldViewHolder {
        val view = inflater.inflate(R.layout.item_culture_image_uploading, parent, false)
        return OldViewHolder(view)
    }

    override fun onCreateNewViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): NewViewHolder {
        val view = inflater.inflate(R.layout.item_culture_image_uploading, parent, false)
        return NewViewHolder(view)
    }

    /**
     * The same square placeholder is shown while imgUrl loads and when the load fails.
     */
    override fun displayImage(postItem: PostItem, imageView: ImageView) {
        Glide.with(context)
            .applyDefaultRequestOptions(options)
            .load(postItem.imgUrl)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(imageView)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // The data is swapped before notifying, so rebound rows match pictures; a position outside
        // pictures makes Collections.swap throw IndexOutOfBoundsException.
        Collections.swap(pictures, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * Swipe dismissal leaves pictures and the list unchanged.
     */
    override fun onItemDismiss(position: Int) {
    }
}

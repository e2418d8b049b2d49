/*
 * Shows the slots for required pictures in a grid built on BaseUploadImageAdapter, and supplies
 * the layouts, cover loading and progress text that the base class asks for. Old and new items
 * share one layout. New items also get a type icon and title from MustImageHelper based on their
 * position. A new item's cover and remove button stay hidden until it has an image URL, and every
 * position reports the same view type.
 */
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
import com.melrinix.marketing.ui.create.item.MustImageHelper
import com.melrinix.marketing.ui.create.model.UploadBean
import com.mx.draberex.upload.BaseUploadImageAdapter
import com.mx.draberex.upload.PostItem
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import java.util.Locale

class AddMustCarImageAdapter(
    context: Context,
    pictures: ArrayList<UploadBean>,
    showAdd: Boolean,
    addCallback: () -> Unit,
    removeCallback: (PostItem, Int, Int) -> Unit,
    retryCallback: (PostItem, Int, Int) -> Unit,
    itemClickCallback: ((PostItem, Int, Int) -> Unit)? = null
) : BaseUploadImageAdapter(context, pictures, showAdd, addCallback, removeCallback, retryCallback, itemClickCallback) {

    /**
     * 显示上传进度
     */
    override fun showPercent(view: View, percent: Double) {
        // percent is a fraction, so 0.4567 is shown as "45.67%", with Locale.CHINA fixing a dot as
        // the decimal separator. Zero or negative values hide the view instead of showing 0.00%.
        // The view must be a TextView, as NewViewHolder's percent view is; any other view throws
        // ClassCastException at the cast.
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
        return AddViewHolder(inflater.inflate(R.layout.item_upload_image_add, parent, false))
    }

    override fun onCreateOldViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OldViewHolder {
        // Old and new holders inflate the same layout, so both find btn_remove and iv_cover, but
        // only NewViewHolder also reads the must-type icon and title views.
        return OldViewHolder(inflater.inflate(R.layout.item_upload_must_image_uploading, parent, false))
    }

    override fun onCreateNewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NewViewHolder {
        return NewViewHolder(inflater.inflate(R.layout.item_upload_must_image_uploading, parent, false))
    }

    override fun displayImage(postItem: PostItem, imageView: ImageView) {
        // Each load applies the shared options and shows the square placeholder both while loading
        // and when the URL fails to load.
        Glide.with(context)
            .applyDefaultRequestOptions(options)
            .load(postItem.imgUrl)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(imageView)
    }

    /**
     * Built once per adapter and reused for every request made in displayImage.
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
        override fun getRemoveView(): View = remove
        override fun getImageView(): ImageView = image
        override fun getRetryView(): View = retry
        override fun getPercentView(): View = percent
        private val remove: ImageView = view.findViewById(R.id.btn_remove)
        private val retry: TextView = view.findViewById(R.id.btn_retry)
        private val image: ImageView = view.findViewById(R.id.iv_cover)
        private val percent: TextView = view.findViewById(R.id.tv_progress)
        private val mustImage: ImageView = view.findViewById(R.id.iv_must_type)
        private val mustText: TextView = view.findViewById(R.id.tv_must_type)

        /**
         * The type icon and title are chosen by the adapter position, not by the item, so they
         * follow the slot. An empty imgUrl marks an unfilled slot: the label still shows, but the
         * cover and remove button are gone. For example, position 2 with an empty URL shows only
         * its type label.
         */
        override fun onBind(position: Int, postItem: PostItem) {
            mustImage.setImageResource(MustImageHelper.getPositionImage(position))
            mustText.text = MustImageHelper.getPositionTitle(position)
            if (postItem.imgUrl.isEmpty()) {
                remove.setViewGone()
                image.setViewGone()
            } else {
                remove.setViewVisible()
                image.setViewVisible()
            }
        }
    }

    /**
     * Every position returns 1, so the base adapter gets the same type for each row, whatever the
     * position or showAdd.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }
}

/*
 * Shows the picture grid on the order evaluation screen by filling in the layout-specific parts of
 * BaseUploadImageAdapter: one add tile, holders for old and new PostItem entries, a percentage
 * label and Glide image loading. The base class builds holders through the three factory methods,
 * reads each holder's remove, image, retry and percent views through its getters, and passes those
 * views to showPercent and displayImage. Old and new holders inflate the same layout, but only
 * NewViewHolder exposes the retry button and the progress label.
 */
package com.melrinix.marketing.ui.order2.evaluate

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

class OrderEvaluateImageAdapter(
    context: Context,
    pictures: ArrayList<UploadBean>,
    showAdd: Boolean,
    addCallback: () -> Unit,
    removeCallback: (PostItem, Int, Int) -> Unit,
    retryCallback: (PostItem, Int, Int) -> Unit,
    itemClickCallback: ((PostItem, Int, Int) -> Unit)? = null
) : BaseUploadImageAdapter(
    context,
    pictures,
    showAdd,
    addCallback,
    removeCallback,
    retryCallback,
    itemClickCallback
) {

    override fun showPercent(view: View, percent: Double) {
        // Percent is a fraction, so 0.4567 is shown as "45.67%"; zero or a negative value hides
        // the label instead of showing "0.00%".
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
        // attachToRoot is false because RecyclerView attaches the holder's view itself; passing
        // parent still lets the layout params of the item resolve.
        return AddViewHolder(inflater.inflate(R.layout.item_upload_order_evaluate, parent, false))
    }

    override fun onCreateOldViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OldViewHolder {
        return OldViewHolder(
            inflater.inflate(
                R.layout.item_upload_image_uploading,
                parent,
                false
            )
        )
    }

    override fun onCreateNewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NewViewHolder {
        return NewViewHolder(
            inflater.inflate(
                R.layout.item_upload_image_uploading,
                parent,
                false
            )
        )
    }

    class AddViewHolder(view: View) : BaseUploadImageAdapter.AddViewHolder(view)

    class OldViewHolder(view: View) : BaseUploadImageAdapter.OldViewHolder(view) {

        private val remove = view.findViewById<ImageView>(R.id.btn_remove)

        private val image = view.findViewById<ImageView>(com.example.parallel_import_car.R.id.iv_cover)

        override fun getRemoveView(): View = remove

        override fun getImageView(): ImageView = image

    }

    class NewViewHolder(view: View) : BaseUploadImageAdapter.NewViewHolder(view) {

        private val remove = view.findViewById<ImageView>(R.id.btn_remove)

        private val retry = view.findViewById<TextView>(R.id.btn_retry)

        private val image = view.findViewById<ImageView>(com.example.parallel_import_car.R.id.iv_cover)

        private val percent = view.findViewById<TextView>(R.id.tv_progress)

        override fun onBind(position: Int, postItem: PostItem) {

        }

        override fun getRemoveView(): View = remove

        override fun getImageView(): ImageView = image

        override fun getRetryView(): View = retry

        override fun getPercentView(): View = percent

    }

    override fun displayImage(postItem: PostItem, imageView: ImageView) {
        // The placeholder and error images are the same drawable, so a failed load looks the same
        // as a load that is still in progress.
        Glide.with(context)
            .load(postItem.imgUrl)
            .placeholder(R.drawable.img_placeholder_square)
            .error(R.drawable.img_placeholder_square)
            .into(imageView)
    }

}

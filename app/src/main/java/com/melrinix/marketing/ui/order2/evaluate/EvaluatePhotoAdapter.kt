/*
 * Binds image URLs to grid cells through Glide. Tapping a cell opens ImagePagerActivity with every
 * URL and the tapped index, so the pager starts on the chosen photo.
 */
package com.melrinix.marketing.ui.order2.evaluate

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.fenvevan.mxui.image.ImagePagerActivity

class EvaluatePhotoAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluate_photo_show) {


    init {
        // ArrayList(data) copies the adapter's current list when the tap happens, so the pager
        // gets all URLs shown at that moment.
        setOnItemClickListener { _, _, position ->
            ImagePagerActivity.startActivity(context, ArrayList(data), position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {

        val view = holder.getView<ImageView>(R.id.iv_photo)
        // One small placeholder is used both while loading and on error, so a URL that fails to
        // load looks the same as one that is still loading.
        Glide.with(context).load(item)
            .placeholder(R.drawable.img_placeholder_small)
            .error(R.drawable.img_placeholder_small)
            .into(view)

    }

}

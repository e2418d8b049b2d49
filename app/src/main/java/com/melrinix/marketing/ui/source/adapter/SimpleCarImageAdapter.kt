/*
 * Shows image URLs loaded with Glide. Tapping one opens ImagePagerActivity on the whole set,
 * starting at the tapped image.
 */
package com.melrinix.marketing.ui.source.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.fenvevan.mxui.image.ImagePagerActivity

class SimpleCarImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_simple_car_image) {

	init {
		// The current data is copied into a new ArrayList, and the tapped position is passed as
		// the first page.
		setOnItemClickListener(OnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
			ImagePagerActivity.startActivity(context, ArrayList(data), position)
		})
	}

	override fun convert(holder: BaseViewHolder, item: String) {
		// The same square placeholder is shown while the image loads and again if loading fails.
		Glide.with(context)
			.load(item)
			.placeholder(R.drawable.img_placeholder_square)
			.error(R.drawable.img_placeholder_square)
			.into(holder.getView<ImageView>(R.id.iv_image))
	}
}

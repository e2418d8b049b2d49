/*
 * Binds a SimpleCar into an older row layout that includes a cover image loaded with Glide. How it
 * fills price, color and badge depends on data_source_type and data_car_type. Every branch sets
 * visibility explicitly, because a recycled holder otherwise keeps what the previous car set.
 */
package com.melrinix.marketing.ui.source.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.CarTagWidget
import com.example.parallel_import_car.R
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView

class BaseCarViewHolderOld(view: View) : BaseViewHolder(view) {
    val ivCover = view.findViewById<RCImageView>(R.id.iv_cover)
    val tvBadge = view.findViewById<TextView>(com.melrinix.marketing.R.id.tv_badge)
    val tvName = view.findViewById<TextView>(com.car.txlive.R.id.tv_name)
    val tvSpec = view.findViewById<TextView>(com.car.txlive.R.id.tv_spec)
    val line = view.findViewById<View>(com.melrinix.marketing.R.id.line_divider)
    val tvColor = view.findViewById<TextView>(com.car.txlive.R.id.tv_color)
    val tvPrice = view.findViewById<TextView>(com.car.txlive.R.id.tv_price)
    val tagView = view.findViewById<CarTagWidget>(com.melrinix.marketing.R.id.layout_tag)
    val btnCopy = view.findViewById<TextView>(R.id.btn_copy)
    val tvGuide = view.findViewById<TextView>(com.car.txlive.R.id.tv_guide)
    val tvCost = view.findViewById<TextView>(com.melrinix.marketing.R.id.tv_cost)

    fun bindSimpleCar(car: SimpleCar) {
        // The copy button is hidden on every bind.
        setViewGone(btnCopy)
        // The same small placeholder is shown while loading and when the load fails.
        Glide.with(itemView.context)
                .load(car.data_cover_image_url)
                .error(com.melrinix.marketing.R.drawable.img_placeholder_small)
                .placeholder(com.melrinix.marketing.R.drawable.img_placeholder_small)
                .into(ivCover)

        tvName.text = "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"
        tvSpec.text = car.data_source_region

        // "OVERSEAS" cars hide the badge, divider and color; in that case tvColor keeps whatever
        // text it had, but it is not visible.
        if (TextUtils.equals(car.data_source_type, "OVERSEAS")) {
            setViewGone(tvBadge)
            setViewGone(line)
            setViewGone(tvColor)
            tvPrice.showCarPrice(car.data_price, car.data_price_prefix, car.data_price_postfix)
        } else {
            // In the non-overseas branch, only cars typed "SPECIAL" show the badge, with a fixed
            // label.
            if (TextUtils.equals(car.data_car_type, "SPECIAL")) {
                setViewVisible(tvBadge)
                tvBadge.text = "特价车"
            } else {
                setViewGone(tvBadge)
            }

            setViewVisible(line)
            setViewVisible(tvColor)
            tvColor.text = "${car.data_external_color}/${car.data_interior_color}"
            tvPrice.showCarPrice(car.data_price, car.data_price_prefix, car.data_price_postfix)
        }

        // A null tag list becomes empty, which clears tags from a recycled holder.
        tagView.addContents(car.showTagList ?: emptyList())

        // Unlike the newer holder, a missing guide price uses gone, so the row collapses that
        // space.
        if (car.data_guide_price.isNullOrEmpty()) {
            setViewGone(tvGuide)
        } else {
            setViewVisible(tvGuide)
            tvGuide.text = "指导价：${car.data_guide_price}"
        }
    }
}

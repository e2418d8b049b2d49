/*
 * Caches the row's views once at construction and fills them from a SimpleCar in bindSimpleCar.
 * View ids come from two different resource packages.
 */
package com.melrinix.marketing.ui.source.adapter

import android.view.View
import android.widget.TextView
import com.car.txlive.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.utils.showCarPrice
import com.melrinix.marketing.widget.CarTagWidget
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewInvisible
import com.mx.draberex.utils.setViewVisible

class BaseCarViewHolder(view: View) : BaseViewHolder(view) {
    val tvName = view.findViewById<TextView>(R.id.tv_name)
    val tvSpec = view.findViewById<TextView>(R.id.tv_spec)
    val tvColor = view.findViewById<TextView>(R.id.tv_color)
    val tvPrice = view.findViewById<TextView>(R.id.tv_price)
    val tvGuide = view.findViewById<TextView>(R.id.tv_guide)
    val tvDealer = view.findViewById<TextView>(com.melrinix.marketing.R.id.tv_dealer)
    val badgeImage = view.findViewById<TextView>(com.melrinix.marketing.R.id.badge_image)
    val tvDesc = view.findViewById<TextView>(com.melrinix.marketing.R.id.tv_desc)
    val tvTime = view.findViewById<TextView>(R.id.tv_time)
    val tagView = view.findViewById<CarTagWidget>(com.melrinix.marketing.R.id.layout_tag)
    val line = view.findViewById<View>(com.melrinix.marketing.R.id.line)


    fun bindSimpleCar(car: SimpleCar) {
        tvName.text = "${car.data_brand_name} ${car.data_series_name} ${car.data_model_name}"
        tvColor.text = "${car.data_external_color}/${car.data_interior_color}"
        tvSpec.text = car.data_source_region
        // The two trailing numbers are passed straight to showCarPrice for this layout.
        tvPrice.showCarPrice(car.data_price, car.data_price_prefix, car.data_price_postfix, 18, 13)
        if (car.showGuide.isNullOrEmpty()) {
            // Invisible rather than gone, so the row keeps the guide's space and the layout does
            // not shift between rows.
            setViewInvisible(tvGuide)
        } else {
            setViewVisible(tvGuide)
            tvGuide.text = car.showGuide
        }
        tvDealer.text = car.data_dealer_name
        // The badge appears only when the flag is exactly "1"; any other value, including null,
        // hides it but keeps its space.
        badgeImage.visibility = if (car.data_is_image_url == "1") View.VISIBLE else View.INVISIBLE
        tvDesc.text = car.showDesc
        tvTime.text = car.data_created_time

        // An empty list is still passed so a recycled holder drops tags left over from a previous
        // car, and the divider is hidden with them.
        if (car.showTagList.isNullOrEmpty()) {
            tagView.addContents(emptyList())
            setViewGone(line)
        } else {
            tagView.addContents(car.showTagList!!)
            setViewVisible(line)
        }
    }
}

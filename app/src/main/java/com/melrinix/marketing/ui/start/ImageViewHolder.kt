/*
 * Caches the iv_img image view of one RecyclerView row for an adapter to bind.
 */
package com.melrinix.marketing.ui.start

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R

class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView = view.findViewById(R.id.iv_img)
}

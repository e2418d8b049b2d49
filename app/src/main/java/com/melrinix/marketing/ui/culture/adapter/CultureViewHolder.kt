/*
 * Each row holder creates its own CultureImgAdapter and attaches it to rv_img with a vertical
 * LinearLayoutManager. CultureAdapter.convert then only replaces the image list.
 */
package com.melrinix.marketing.ui.culture.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CultureViewHolder(view: View) : BaseViewHolder(view) {
    val rv = view.findViewById<RecyclerView>(R.id.rv_img)
    val imgAdapter = CultureImgAdapter()

    init {
        rv.layoutManager = LinearLayoutManager(view.context)
        rv.adapter = imgAdapter
    }
}

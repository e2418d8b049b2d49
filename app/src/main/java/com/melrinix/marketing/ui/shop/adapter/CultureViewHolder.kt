/*
 * Holds a row whose nested list shows the row's images through its own CultureImgAdapter.
 */
package com.melrinix.marketing.ui.shop.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

class CultureViewHolder(view: View) : BaseViewHolder(view) {

    val rv: RecyclerView = view.findViewById(R.id.rv_img)

    val imgAdapter = CultureImgAdapter()

    /**
     * Wired once when the holder is created, so later binds only replace the adapter's list.
     */
    init {
        rv.layoutManager = LinearLayoutManager(view.context)
        rv.adapter = imgAdapter
    }
}

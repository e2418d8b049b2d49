/*
 * Sets up a review row's image grid once, when the holder is created: the nested RecyclerView gets
 * a three-column grid layout, spacing decoration and its own EvaluatePhotoAdapter, so code binding
 * the row can reuse imgAdapter rather than build a new one.
 */
package com.melrinix.marketing.ui.shop.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.evaluate.EvaluatePhotoAdapter
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.ext.px

class ShopEvaluationViewHolder(view: View) : BaseViewHolder(view) {
    val rvImage: RecyclerView = view.findViewById(R.id.rv_image)
    val imgAdapter: EvaluatePhotoAdapter = EvaluatePhotoAdapter()

    init {
        rvImage.layoutManager = GridLayoutManager(view.context, 3)
        rvImage.addItemDecoration(GridSpaceDecoration(3, px(5f)))
        rvImage.adapter = imgAdapter
    }
}

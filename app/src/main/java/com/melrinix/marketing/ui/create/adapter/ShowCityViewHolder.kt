/*
 * Holder for a province row that owns a nested city list: rvCity gets a flexbox layout, so city
 * checkboxes wrap across lines, and one ShowCityAdapter is reused across binds.
 */
package com.melrinix.marketing.ui.create.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.parallel_import_car.R
import com.google.android.flexbox.FlexboxLayoutManager

class ShowCityViewHolder(view: View) : BaseViewHolder(view) {
    val rv: RecyclerView = view.findViewById(R.id.rvCity)
    val cityAdapter = ShowCityAdapter()
    init {
        with(rv){
            layoutManager = FlexboxLayoutManager(view.context)
            adapter = cityAdapter
        }
    }
}

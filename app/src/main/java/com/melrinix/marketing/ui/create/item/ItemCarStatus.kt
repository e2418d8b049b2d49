/*
 * Renders a horizontal list of single-choice tags for sales status, with the chosen tag held by
 * tagAdapter as currentSelected. The constructor's createType decides the mode. For JZB_SOURCE the
 * tags are hidden, a fixed text view is shown, and getParams sends a constant value whatever is
 * selected. In every other mode the list is shown and the selected tag is sent, or "" if none is
 * selected. Validation always passes.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.adapter.CreateRadioTagAdapter
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

/**
 * createType defaults to SIMPLE_SOURCE.
 */
class ItemCarStatus(private val createType: CarCreateType = CarCreateType.SIMPLE_SOURCE) :
        CreateItem<String> {

    private lateinit var rvTag: RecyclerView

    private val tagAdapter = CreateRadioTagAdapter()

    override fun createView(context: Context, parent: ViewGroup): View {
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.item_create_car_status, parent, false)

        rvTag = contentView.findViewById(R.id.rv_tags)

        rvTag.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = tagAdapter
        }

        val tvEmptyValue = contentView.findViewById<TextView>(R.id.tv_empty_value)
        // JZB_SOURCE swaps the tag list for the fixed empty-value text. Every other type shows the
        // list.
        if (createType == CarCreateType.JZB_SOURCE) {
            tvEmptyValue.setViewVisible()
            rvTag.setViewGone()
        } else {
            tvEmptyValue.setViewGone()
            rvTag.setViewVisible()
        }

        return contentView
    }

    /**
     * Replaces the tag options; it does not change currentSelected.
     */
    fun setUpData(list: List<String>) {
        tagAdapter.setList(list)
    }

    override fun setDefaultValue(data: String) {
        // Setting the field alone does not redraw, so notifyDataSetChanged refreshes every row to
        // show the new selection.
        tagAdapter.currentSelected = data
        tagAdapter.notifyDataSetChanged()
    }

    override fun getValue(): String {
        // No selection yields "", so the param is never null.
        return tagAdapter.currentSelected ?: ""
    }

    override fun getParams(): Map<String, Any> {
        // In JZB_SOURCE mode the constant string is sent, ignoring any selection.
        return if (createType == CarCreateType.JZB_SOURCE)
            mapOf("data_sales_status" to "现车")
        else mapOf("data_sales_status" to getValue())
    }

    override fun validation(): Boolean {
        return true
    }

    override fun release() {
    }
}

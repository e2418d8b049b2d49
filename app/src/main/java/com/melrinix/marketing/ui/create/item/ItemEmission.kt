/*
 * Shows a horizontal single-choice tag list and reports the chosen tag as data_emission_standard.
 * setUpData supplies the choices and setDefaultValue marks one of them. The selection lives only
 * in the adapter's currentSelected, which getValue reads, so the item keeps no copy of its own.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.adapter.CreateRadioTagAdapter
import com.melrinix.marketing.ui.create.base.CreateItem

class ItemEmission: CreateItem<String> {

    private lateinit var rvTag: RecyclerView
    /**
     * Built together with the item, unlike the lateinit rvTag, so it already exists before
     * createView attaches it.
     */
    private val tagAdapter = CreateRadioTagAdapter()

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_car_emission, parent, false)
        rvTag = view.findViewById(R.id.rv_tags)
        rvTag.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvTag.adapter = tagAdapter
        return view
    }

    fun setUpData(data: List<String>) {
        tagAdapter.setList(data)
    }

    override fun setDefaultValue(data: String) {
        // The value is not checked against the list, and the full refresh lets every row redraw
        // its selected state.
        tagAdapter.currentSelected = data
        tagAdapter.notifyDataSetChanged()
    }

    override fun getValue(): String  = tagAdapter.currentSelected ?: ""

    override fun getParams(): Map<String, Any> {
        return mapOf("data_emission_standard" to getValue())
    }

    override fun release() {

    }

    override fun validation(): Boolean {
        return true
    }

}

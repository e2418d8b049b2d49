/*
 * Builds a multi-select city list grouped under letter sections, with a header strip of the chosen
 * cities. Both adapters share one selectedCity list. Tapping a city's CheckBox in the list adds or
 * removes it. The header's remove buttons and trailing reset entry shrink or clear the list.
 * initHeader must be called once to build the header and register the tap handler. Changes made
 * from the header redraw both adapters, while toggles made in the list redraw only the header.
 */
package com.melrinix.marketing.ui.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CommonCity
import com.google.android.flexbox.FlexboxLayoutManager

class SelectCityAdapter :
    BaseSectionQuickAdapter<CommonCity, BaseViewHolder>(R.layout.item_section_location_letter, R.layout.item_section_city_select) {

    /**
     * The same list object is handed to SelectedCityAdapter, so a change here shows in the header
     * once it is notified.
     */
    val selectedCity: MutableList<CommonCity> = ArrayList()

    fun initHeader(mContext: Context) {
        // A null parent is passed because the view is attached afterwards through setHeaderView.
        @SuppressLint("InflateParams") val header = LayoutInflater.from(mContext).inflate(R.layout.header_select_city, null)
        val rvCity = header.findViewById<RecyclerView>(R.id.rvHeader)
        rvCity.layoutManager = FlexboxLayoutManager(context)
        val headerAdapter = SelectedCityAdapter(mContext, selectedCity)

        // Both adapters are redrawn, so the chip disappears and convert unchecks the matching
        // CheckBox in the list.
        headerAdapter.removeItemListener = { city: CommonCity ->
            selectedCity.remove(city)

            headerAdapter.notifyDataSetChanged()
            notifyDataSetChanged()
        }
        // After clearing, the header's getItemCount returns 0, so the reset entry disappears as
        // well.
        headerAdapter.resetListener = {
            selectedCity.clear()

            headerAdapter.notifyDataSetChanged()
            notifyDataSetChanged()
        }

        rvCity.adapter = headerAdapter

        // The tap handler below fires only for views registered here.
        this.addChildClickViewIds(R.id.tv_name)
        this.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item: CommonCity = this@SelectCityAdapter.getItem(position)
                // Section header rows also use CommonCity, so they are skipped and only city rows
                // toggle.
                if (!item.isHeader) {
                    if (selectedCity.contains(item))
                        selectedCity.remove(item)
                    else
                        selectedCity.add(item)

                    // The tapped CheckBox flips its own checked state, so only the header strip
                    // needs redrawing.
                    headerAdapter.notifyDataSetChanged()
                }
            }
        })
        this.setHeaderView(header)

    }

    override fun convert(helper: BaseViewHolder, item: CommonCity) {
        val view = helper.getView<CheckBox>(R.id.tv_name)
        view.text = item.name
        // Checked state comes from membership, so a rebind after a remove or a reset shows the
        // current selection.
        view.isChecked = selectedCity.contains(item)
    }

    override fun convertHeader(helper: BaseViewHolder, item: CommonCity) {
        helper.setText(R.id.tv_header_title, item.firstLetter)
    }


    /**
     * The adapter reads the caller's list and never changes it; changes go through the two
     * callbacks.
     */
    class SelectedCityAdapter(val context: Context, val list: List<CommonCity>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * These are set by initHeader; while they are null, taps on remove or reset do nothing.
         */
        var removeItemListener: ((CommonCity) -> Unit)? = null
        var resetListener: (() -> Unit)? = null

        // 列表末尾的额外一项为重置按钮
        override fun getItemViewType(position: Int): Int {
            // With 3 cities, positions 0 to 2 are type 0 and position 3 is the reset entry, type
            // 1.
            return if (position == list.size) 1 else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val inflate = LayoutInflater.from(context).inflate(R.layout.item_header_select_item, parent, false)
                return ItemViewHolder(inflate)
            }
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_header_reset, parent, false)
            return ResetViewHolder(inflate)

        }

        /**
         * The reset entry is shown only while at least one city is selected.
         */
        override fun getItemCount(): Int = if (list.isEmpty()) 0 else list.size + 1


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                val city = list[position]

                holder.tv.text = city.name

                // The click handler captures the city bound at this position, and it is refreshed
                // on each rebind.
                holder.btn.setOnClickListener {
                    removeItemListener?.invoke(city)
                }
            } else if (holder is ResetViewHolder) {
                holder.itemView.setOnClickListener {
                    resetListener?.invoke()
                }
            }

        }

        class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tv: TextView = view.findViewById(R.id.tv_item)
            val btn: ImageView = view.findViewById(R.id.btn_remove)
        }

        class ResetViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

}

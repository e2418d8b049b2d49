/*
 * Inflates a text-entry row for a warehouse name, sets its title, tip and hint, and reports
 * whatever is typed as the warehouseName parameter. No input filter or required marker is touched
 * here.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

import kotlin.collections.mapOf

/**
 * 创建车源额外成本名称
 */
class ItemCostWarehouseName : CreateItem<String> {

    private var etCost: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_create_cost_hall_name, parent, false)
        etCost = view.findViewById(R.id.et_cost)
        val tvTitle: TextView = view.findViewById(com.car.txlive.R.id.tv_title)
        val tvTip: TextView = view.findViewById(R.id.tv_tip)

        tvTitle.text = "仓库名称"
        tvTip.text = "若您的车辆在仓库，请填写这里"
        etCost?.hint = "请输入仓库名称"
        return view
    }

    override fun setDefaultValue(data: String) {
        etCost?.setText(data)
    }

    override fun getValue(): String {
        // Falls back to an empty string when createView has not run, so getParams works at any
        // time.
        return etCost?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("warehouseName" to getValue())
    }

    override fun release() {

    }

    override fun validation(): Boolean {
        // Any name is accepted, including an empty one.
        return true
    }

}

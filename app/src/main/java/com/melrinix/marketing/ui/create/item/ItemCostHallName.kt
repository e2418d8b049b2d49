/*
 * Optional text row for the showroom name, with a tip line under the title. createView keeps the
 * EditText that setDefaultValue fills and getValue reads. validation always passes, so getParams
 * sends whatever was typed.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import kotlinx.android.synthetic.main.item_create_cost_hall_name.view.*

//展厅名称
class ItemCostHallName : CreateItem<String> {
    private var etCost: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_create_cost_hall_name, parent, false)
        etCost = view.et_cost
        val tvTitle = view.tv_title
        val tvTip = view.tv_tip

        tvTitle.text = "展厅名称"
        tvTip.text = "若您的车辆在展厅，请填写这里"

        etCost?.hint = "请输入展厅名称"

        return view
    }

    override fun setDefaultValue(data: String) {
        etCost?.setText(data)
    }

    override fun validation(): Boolean {
        return true
    }

    override fun getValue(): String {
        // Returns an empty string if createView has not run yet, so getParams does not fail for
        // lack of a view.
        return etCost?.text?.toString() ?: ""
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "exhibitionHallName" to getValue()

        )
    }

    override fun release() {
    }

}

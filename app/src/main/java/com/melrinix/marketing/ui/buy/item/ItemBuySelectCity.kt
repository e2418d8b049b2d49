/*
 * Lets the user pick a pickup location through OrderCityDialog and submits the chosen id as
 * pickLocationCityId. cityId starts empty and is set only from the dialog callback, so validation
 * fails until a pick has been made.
 */
package com.melrinix.marketing.ui.buy.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.jzb.OrderCityDialog

class ItemBuySelectCity : CreateItem<String> {

    private var cityId = ""

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_pick_city,parent,false)
        val tvCity = view.findViewById<TextView>(R.id.tv_city)
        view.setOnClickListener {
            // Taps do nothing when the context is not an AppCompatActivity, since the dialog is
            // shown through its supportFragmentManager.
            if (context is AppCompatActivity) {
                OrderCityDialog { p, c ->
                    tvCity?.text = p.data_name + c.data_name
                    cityId = c.data_id
                }.show(
                    context.supportFragmentManager,
                    "city"
                )
            }
        }
        return view
    }

    override fun getValue(): String {
        return cityId
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("pickLocationCityId" to getValue())
    }

    override fun setDefaultValue(data: String) {
    }

    override fun validation(): Boolean {
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择提车地点")
            return false
        }
        return true
    }

    override fun release() {
    }

}

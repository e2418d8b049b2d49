/*
 * Static heading item that shows a bold title and an optional description. It accepts no input and
 * always validates, and it contributes no request parameters.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

//零售车辆新增/修改模块: 纯文本标题子项
class ItemTitle(private val title: String,private val desc:String?=null) : CreateItem<String> {
    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_title, parent, false)

        val tv = view.findViewById<TextView>(R.id.tv_title_bold)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        tv.text = title
        // A null desc sets empty text on the description view.
        tvDesc.text=desc
        return view
    }

    override fun release() {
    }

    override fun setDefaultValue(data: String) {
    }

    override fun validation(): Boolean {
        return true
    }

    /**
     * Exposes the title as the value, but getParams leaves it out, so it is never submitted.
     */
    override fun getValue(): String {
        return title
    }

    override fun getParams(): Map<String, Any> {
        return emptyMap()
    }
}

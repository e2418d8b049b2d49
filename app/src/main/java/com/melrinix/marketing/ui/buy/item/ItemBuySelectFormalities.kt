/*
 * Lets the user pick from the options held in data and submits the picks as a comma-joined string
 * under formalitiesComment. The options list is handed to OrderFormalitiesDialog on each tap of
 * the row. The label text itself is the stored value, so getValue and validation read
 * tvFormalities rather than a separate field.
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
import com.melrinix.marketing.ui.jzb.OrderFormalitiesDialog

class ItemBuySelectFormalities: CreateItem<String> {
    /**
     * setUpData mutates this list in place, so options loaded after createView still reach the
     * next dialog opened.
     */
    val data = mutableListOf<String>()
    private lateinit var tvFormalities :TextView
    override fun createView(context: Context, parent: ViewGroup): View {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_order_formalities, parent, false)
        tvFormalities = view.findViewById<TextView>(R.id.tv_formalities)
        view.setOnClickListener {
            if (context is AppCompatActivity) {
                // For picks "a" and "b" the fold gives "a,b," and the cut yields "a,b"; no picks
                // give "", which fails validation.
                OrderFormalitiesDialog(data, {
                    // join the picked entries with commas, dropping the trailing one
                    tvFormalities.text = it.fold("")
                    { acc, str -> "${acc}${str}," }.substringBeforeLast(",")
                }).show(
                    context.supportFragmentManager,
                    "formalities_comment"
                )
            }
        }
        return view
    }

    fun setUpData( data: MutableList<String> ) {
        this.data.clear()
        this.data.addAll(data)
    }
    override fun getValue(): String {
        // Throws if createView has not run, since tvFormalities is lateinit.
        return tvFormalities.text.toString()
    }
    override fun getParams(): Map<String, Any> {
        return mapOf("formalitiesComment" to getValue())
    }

    override fun setDefaultValue(data: String) {
    }

    override fun validation(): Boolean {
        if (getValue().isEmpty()) {
            ToastUtils.showShort("请选择手续")
            return false
        }
        return true
    }

    override fun release() {
    }
}

/*
 * Provides a yes/no radio row, hidden at first with No checked, whose value is "1" or "0" under
 * data_is_platform_protection. setEnable, setDefaultValue and getValue all touch lateinit views,
 * so createView must run before any of them or they throw.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.mx.draberex.utils.setViewGone

class ItemGuarantee : CreateItem<String> {

    private lateinit var mRoot: View
    private lateinit var radioGroup: RadioGroup

    private var enable = false

    fun setEnable(enable: Boolean) {
        this.enable = enable
        mRoot.visibility =  if(enable) View.VISIBLE else View.GONE
    }

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_guarantee, parent, false)
        mRoot = view
        radioGroup = view.findViewById(R.id.radio_group)
        // No is checked so that getValue yields 0 until the user or setDefaultValue picks Yes.
        radioGroup.check(R.id.btn_no)
        mRoot.setViewGone()
        return mRoot
    }

    override fun setDefaultValue(data: String) {
        // Only the exact string 1 checks Yes; any other value, empty included, falls back to No.
        if (TextUtils.equals("1", data)) {
            radioGroup.check(R.id.btn_yes)
        } else {
            radioGroup.check(R.id.btn_no)
        }
    }

    override fun getValue() = if (radioGroup.checkedRadioButtonId == R.id.btn_yes) "1" else "0"

    override fun getParams(): Map<String, Any> {
        return mapOf("data_is_platform_protection" to getValue())
    }

    override fun release() {

    }

    override fun validation(): Boolean {
        return true
    }

}

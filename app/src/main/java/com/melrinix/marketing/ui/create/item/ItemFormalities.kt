/*
 * Provides the paperwork row. A tap opens a bottom menu of preset strings plus a custom entry, and
 * the chosen text goes into tvContent, which getValue reads and getParams sends as
 * data_formalities_comment. Choosing the custom entry starts CreateCarCustomParamsActivity after
 * registering a static callback that writes the typed text back, and release clears that callback.
 * For JZB_SOURCE the row shows a fixed default, hides the arrow and ignores taps.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.CreateCarCustomParamsActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

/**
 * 手续
 */
class ItemFormalities(private val createType: CarCreateType = CarCreateType.SIMPLE_SOURCE) :
    SelectSimpleItem<String>() {

    private val jzbDefaultValue = "现车现手续"

    private val customText = "自定义"

    /**
     * Preset choices; setUpData replaces them in place, and setDefaultValue tests membership
     * against whatever list is current.
     */
    private val data =
        arrayListOf("手续随车", "手续三天内", "手续一周内", "手续15天内", "手续15-30天内")

    /**
     * Last custom text, cleared when a preset is picked and passed to the custom screen as its
     * starting text.
     */
    private var customData = ""

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = super.createView(context, parent)
        val iv = view.findViewById<ImageView>(R.id.iv_right)
        when (createType) {
            CarCreateType.JZB_SOURCE -> {
                tvContent?.text = jzbDefaultValue
                iv.setViewGone()
            }
            else -> {
                iv.setViewVisible()
            }
        }
        return view
    }

    /**
     * Copies the list so the custom entry is never added to data itself; five presets give a
     * six-item menu ending with the custom entry.
     */
    fun addCustomList(): ArrayList<String> {
        val temp = arrayListOf<String>()
        temp.addAll(data)
        temp.add(customText)
        return temp
    }

    fun setUpData(data: List<String>) {
        this.data.clear()
        this.data.addAll(data)
    }

    override fun onItemClicked() {
        if (createType == CarCreateType.JZB_SOURCE) return
        if (context is AppCompatActivity) {
            BottomMenu.show(context as AppCompatActivity, "手续", addCustomList()) { text, index ->
                if (text == customText) {
                    customStart()
                } else {
                    customData = ""
                    tvContent?.text = text
                }
            }
        }
    }

    private fun customStart() {
        CreateCarCustomParamsActivity.setCustomCallback {
            customData = it
            tvContent?.text = it
        }
        CreateCarCustomParamsActivity.start(context, customData, "手续")
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
        // A value not among the current presets counts as custom, so reopening the custom screen
        // starts from it.
        customData = if (!this.data.contains(data)) {
            data
        } else {
            ""
        }
    }

    override fun getValue() = tvContent?.text?.toString() ?: ""

    override fun getParams(): Map<String, Any> {
        return mapOf("data_formalities_comment" to getValue())
    }

    override fun release() {
        CreateCarCustomParamsActivity.setCustomCallback(null)
    }

    override fun getHint() = "请选择手续"

    override fun getTitle() = "手续"

    override fun isRequire() = false

    override fun validation(): Boolean {
        return true
    }
}

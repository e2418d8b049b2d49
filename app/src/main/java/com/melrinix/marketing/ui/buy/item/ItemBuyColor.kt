/*
 * A required form row for picking a car's exterior and interior colours from lists the caller
 * supplies, shown as "outer/inner". setUpColorData should fill both lists before the row is
 * clicked. The picker dialog then writes both colours into the shared colorModel, which getValue,
 * validation and getParams all read. getParams relies on validation having passed, because it
 * unwraps both colours.
 */
package com.melrinix.marketing.ui.buy.item

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.dialog.ChoiceColorDialog
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.InputDialog

class ItemBuyColor : SelectSimpleItem<ItemBuyColor.ColorModel>() {

    /**
     * getValue returns this same holder, so later picks show up in a value fetched earlier.
     * setDefaultValue copies fields into it rather than keeping the caller's object.
     */
    private val colorModel = ColorModel()

    class ColorModel(var outerColor: String? = null, var innerColor: String? = null)

    private val outerColorList = mutableListOf<String>()
    private val innerColorList = mutableListOf<String>()

    /**
     * Replaces both lists instead of appending, so a second call drops the earlier options.
     */
    fun setUpColorData(outerlist: List<String>, innerList: List<String>) {
        outerColorList.clear()
        outerColorList.addAll(outerlist)
        innerColorList.clear()
        innerColorList.addAll(innerList)
    }

    override fun setDefaultValue(data: ColorModel) {
        colorModel.innerColor = data.innerColor
        colorModel.outerColor = data.outerColor
        // The text is cleared unless both colours are non-empty. For example, outer "White" with a
        // null inner shows nothing, yet the model still keeps "White".
        if (data.innerColor.isNullOrEmpty() || data.outerColor.isNullOrEmpty()) {
            tvContent?.text = null
        } else {
            tvContent?.text = data.outerColor.plus("/").plus(data.innerColor)
        }
    }

    override fun getValue(): ColorModel {
        return colorModel
    }

    /**
     * Both colours are force-unwrapped, so this throws if either is null; call it only after
     * validation() returns true.
     */
    override fun getParams(): Map<String, Any> {
        return mapOf(
            "externalColor" to colorModel.outerColor!!,
            "interiorColor" to colorModel.innerColor!!
        )
    }

    override fun validation(): Boolean {
        val removeSuffix = colorModel.innerColor
        // A null or empty value for either colour fails, and the row's hint is shown as a toast.
        if (removeSuffix.isNullOrEmpty() || colorModel.outerColor.isNullOrEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun onItemClicked() {
        val context = context
        // The dialog needs a FragmentManager, so a click does nothing unless the row's context is
        // an AppCompatActivity.
        if (context is AppCompatActivity) {
            ChoiceColorDialog(outerColorList, innerColorList) { outer, inner ->
                colorModel.outerColor = outer
                colorModel.innerColor = inner
                tvContent?.text = outer.plus("/").plus(inner)
            }.show(context.supportFragmentManager, "color")
        }
    }

    private fun showCustomColorDialog() {
        InputDialog.show(
            context as AppCompatActivity,
            "提示",
            "请输入外观颜色",
            "确定",
            "取消"
        ).setOnOkButtonClickListener(object : OnInputDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog?, v: View?, inputStr: String?): Boolean {
                tvContent?.text = inputStr
                return false
            }

        })
    }

    override fun isRequire() = true

    override fun getTitle() = "颜色"

    override fun getHint() = "请选择车辆颜色"

    override fun getLayoutId() = R.layout.item_order_color

    override fun release() {

    }
}

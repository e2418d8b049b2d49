/*
 * Form item for the vehicle's exterior and interior colours, which are chosen together in
 * ChoiceColorDialog from option lists loaded by setUpColorData. The dialog's callback stores both
 * values in the single colorModel and shows them as "outer/inner". setDefaultValue fills the same
 * model for editing. validation requires both colours, and getParams reads them straight from that
 * model.
 */
package com.melrinix.marketing.ui.create.item

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.dialog.ChoiceColorDialog
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.InputDialog

//颜色
class ItemColor : SelectSimpleItem<ItemColor.ColorModel>() {

    class ColorModel(
        var outerColor: String? = null,
        var innerColor: String? = null
    )

    private val colorModel = ColorModel()
    private val outerColorList = arrayListOf<String>()
    private val innerColorList = arrayListOf<String>()


    override fun getTitle(): String = "颜色"

    override fun isRequire(): Boolean = true


    /**
     * Replaces the option lists wholesale; the dialog receives these lists the next time it is
     * opened.
     */
    fun setUpColorData(outerlist: List<String>, innerList: List<String>) {
        outerColorList.clear()
        outerColorList.addAll(outerlist)
        innerColorList.clear()
        innerColorList.addAll(innerList)
    }

    override fun validation(): Boolean {
        if (colorModel.innerColor.isNullOrEmpty() || colorModel.outerColor.isNullOrEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun onItemClicked() {
        // The dialog needs a support FragmentManager, so a click does nothing when context is not
        // an AppCompatActivity.
        if (context is AppCompatActivity) {
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            ChoiceColorDialog(
                outerColorList,
                innerColorList,
                { outerColor, innerColor ->
                    colorModel.outerColor = outerColor
                    colorModel.innerColor = innerColor
                    tvContent?.text = "$outerColor/$innerColor"
                }
            ).show(fragmentManager, "color")
        }
    }


    override fun setDefaultValue(data: ColorModel) {
        colorModel.innerColor = data.innerColor
        colorModel.outerColor = data.outerColor
        // Both values are stored even if one is missing, but the summary is cleared unless both
        // are present, which matches what validation accepts.
        if (data.innerColor.isNullOrEmpty() || data.outerColor.isNullOrEmpty()) {
            tvContent?.text = null
        } else {
            tvContent?.text = "${data.outerColor}/${data.innerColor}"
        }
    }

    override fun getValue(): ColorModel {
        return colorModel
    }

    override fun getParams(): Map<String, Any> {
        // Both colours must be set before this is called; a null one throws NullPointerException
        // at the !!.
        return mapOf(
            "data_external_color" to colorModel.outerColor!!,
            "data_interior_color" to colorModel.innerColor!!
        )
    }

    override fun getHint(): String = "请选择车辆颜色"

    private fun showCustomColorDialog() {
        InputDialog.show(
            context as AppCompatActivity,
            "提示", "请输入外观颜色",
            "确定", "取消"
        )
            .setOnOkButtonClickListener(object : OnInputDialogButtonClickListener {
                override fun onClick(baseDialog: BaseDialog?, v: View?, inputStr: String?): Boolean {
                    tvContent?.text = inputStr
                    return false
                }

            })

    }

    override fun release() {
    }


}

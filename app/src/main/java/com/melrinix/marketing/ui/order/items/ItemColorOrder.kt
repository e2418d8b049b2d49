/*
 * Provides a required order-form item for picking a pair of outer and inner colors. The caller
 * first passes the selectable lists to setUpColorData. A click then opens ChoiceColorDialog with
 * those lists, and the chosen pair goes into colorModel and is shown in tvContent as
 * "outer/inner". validation must pass before getParams, because getParams asserts both colors are
 * non-null.
 */
package com.melrinix.marketing.ui.order.items

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.dialog.ChoiceColorDialog
import com.melrinix.marketing.ui.create.item.ItemColor
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.InputDialog

class ItemColorOrder:SelectSimpleItem<ItemColor.ColorModel>() {

    /**
     * Single instance returned by getValue. setDefaultValue and the dialog callback overwrite its
     * two fields in place rather than replacing the object.
     */
    private val colorModel = ItemColor.ColorModel()
    private val outerColorList = mutableListOf<String>()
    private val innerColorList = mutableListOf<String>()


    /**
     * Copies the elements into this item's own lists, so later changes to the caller's lists are
     * not seen by the dialog. Call it before the item is clicked, or the dialog gets empty lists.
     */
    fun setUpColorData(outerlist:List<String>,innerList:List<String>){
        outerColorList.clear()
        outerColorList.addAll(outerlist)
        innerColorList.clear()
        innerColorList.addAll(innerList)
    }

    override fun setDefaultValue(data: ItemColor.ColorModel) {
        colorModel.innerColor = data.innerColor
        colorModel.outerColor = data.outerColor
        // The text appears only when both colors are set. For example, an outer color with a null
        // inner color clears tvContent, although colorModel still keeps the outer value.
        if (data.innerColor.isNullOrEmpty() || data.outerColor.isNullOrEmpty()) {
            tvContent?.text = null
        }else{
            tvContent?.text = data.outerColor + "/" + data.innerColor

        }
    }

    override fun getValue(): ItemColor.ColorModel {
        return colorModel
    }

    override fun getParams(): Map<String, Any> {
        // Both values use !!, so a null color throws NullPointerException here. An empty string
        // passes through, which validation would have rejected.
        return mapOf("externalColor" to colorModel.outerColor!!,"interiorColor" to colorModel.innerColor!!)
    }

    override fun isRequire(): Boolean {
        return true
    }

    override fun validation(): Boolean {
        // Empty strings count as missing as well as null. The toast reuses getHint so the message
        // matches the field's hint.
        if (colorModel.innerColor.isNullOrEmpty() || colorModel.outerColor.isNullOrEmpty()) {
            ToastUtils.showShort(getHint())
            return false
        }
        return true
    }

    override fun onItemClicked() {
        val context = context
        // The dialog needs the activity's supportFragmentManager, so clicks from any other kind of
        // context do nothing.
        if (context is AppCompatActivity){
            val choiceColorDialog = ChoiceColorDialog(outerColorList, innerColorList) { outerColor, innerColor ->
                colorModel.outerColor = outerColor
                colorModel.innerColor = innerColor
                // Display and model are updated together here, which keeps getValue consistent
                // with what the user sees.
                tvContent?.text = outerColor + "/" + innerColor
            }
            choiceColorDialog.show(context.supportFragmentManager, "color")
        }
    }

    private fun showCustomColorDialog(){
        InputDialog.show(
            context as AppCompatActivity,
            "提示",
            "请输入外观颜色",
            "确定",
            "取消"
        )
            .setOnOkButtonClickListener(object : OnInputDialogButtonClickListener{
                override fun onClick(baseDialog: BaseDialog?, v: View?, inputStr: String?): Boolean {
                    tvContent?.text = inputStr
                    //返回true表示拦截事件，拦截后将不会触发dismiss，true常用于您要处理某一部分数据后，需要手动关闭会话框使用
                    //返回false表示放行事件，放行后标志此事件处理完成，将会关闭会话框
                    return false
                }

            })
    }

    override fun getHint(): String {
        return "请选择车辆颜色"
    }

    override fun getTitle(): String {
        return "颜色"
    }

    override fun release() {

    }



}

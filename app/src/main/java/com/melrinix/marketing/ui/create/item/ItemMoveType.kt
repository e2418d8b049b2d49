/*
 * Provides an optional form row for a vehicle move. The user picks one of four direction options
 * from a bottom menu, which reveals origin, destination and freight inputs and relabels them to
 * match. createView binds those child views into nullable fields that onItemClicked, validation
 * and getParams read later. Before createView runs they are null, so those methods see nothing.
 * The chosen text shown in tvContent is the item's value, and an empty value makes the row count
 * as skipped.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class ItemMoveType : SelectSimpleItem<String>() {
    companion object {
        const val W2W = "从仓库到仓库"
        const val W2H = "从仓库到展厅"
        const val H2W = "从展厅到仓库"
        const val H2H = "从展厅到展厅"
    }

    // The menu index chosen in onItemClicked follows this order
    private val currencyList = listOf("从展厅到仓库", "从仓库到展厅", "从仓库到仓库", "从展厅到展厅")

    /**
     * These view references are only set in createView. Every later use goes through ?. so a
     * missing view is silently ignored.
     */
    private var tvTitlePlace1: TextView? = null
    private var tvTitlePlace2: TextView? = null
    private var etPlace1: EditText? = null
    private var etPlace2: EditText? = null
    private var layoutPlace1: ConstraintLayout? = null
    private var layoutPlace2: ConstraintLayout? = null
    private var layoutPrice: ConstraintLayout? = null
    private var etPrice: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        return super.createView(context, parent).apply {
            layoutPlace1 = findViewById(R.id.layout_place1)
            layoutPlace2 = findViewById(R.id.layout_place2)
            layoutPrice = findViewById(R.id.layout_price)
            tvTitlePlace1 = findViewById(R.id.tv_title_place1)
            tvTitlePlace2 = findViewById(R.id.tv_title_place2)
            etPlace1 = findViewById(R.id.et_place1)
            etPlace2 = findViewById(R.id.et_place2)
            etPrice = findViewById<EditText?>(com.example.parallel_import_car.R.id.et_price)?.apply {
                // Assigning the array replaces any filters the layout set, leaving
                // DecimalDigitsInputFilter(8, 2) as the only one on the freight field.
                filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(8, 2))
            }
        }
    }

    /**
     * The value comes from the displayed selection text. It is empty until a menu option is picked
     * and again after the menu is cancelled.
     */
    override fun getValue(): String = tvContent?.text?.toString().orEmpty()

    /**
     * With no selection the item sends no parameters at all. Otherwise "type" is the exact menu
     * text and the three inputs follow as strings.
     */
    override fun getParams(): Map<String, Any> = when {
        value.isEmpty() -> emptyMap()
        else -> mapOf(
            "type" to value,
            "origin" to etPlace1?.text.toString(),
            "destination" to etPlace2?.text.toString(),
            "freight" to etPrice?.text.toString()
        )
    }

    override fun setDefaultValue(data: String) {
    }

    /**
     * An unselected item passes because it is optional. Once a direction is chosen, the fields are
     * checked in order origin, destination, freight. Only the first empty one has its hint shown
     * as a toast, and the non-local return makes the whole function return false.
     */
    override fun validation(): Boolean = when {
        value.isEmpty() -> true
        etPlace1?.text.isNullOrEmpty() -> ToastUtils.showShort(etPlace1?.hint?.toString())
            .let { return false }

        etPlace2?.text.isNullOrEmpty() -> ToastUtils.showShort(etPlace2?.hint?.toString())
            .let { return false }

        etPrice?.text.isNullOrEmpty() -> ToastUtils.showShort(etPrice?.hint?.toString())
            .let { return false }

        else -> true
    }

    override fun onItemClicked() {
        // BottomMenu.show needs an AppCompatActivity, so from any other context a click does
        // nothing.
        if (context is AppCompatActivity) {
            BottomMenu.show(context as AppCompatActivity, ArrayList(currencyList), object :
                OnMenuItemClickListener {
                override fun onClick(text: String, index: Int) {
                    tvContent?.text = text
                    layoutPlace1?.setViewVisible()
                    layoutPlace2?.setViewVisible()
                    layoutPrice?.setViewVisible()
                    // Index follows currencyList, not the companion constant order. For example,
                    // picking index 1 ("从仓库到展厅") labels the first field as a warehouse and the
                    // second as a showroom.
                    when (index) {
                        0 -> {
                            tvTitlePlace1?.text = "展厅名称"
                            tvTitlePlace2?.text = "仓库名称"
                            etPlace1?.hint = "请输入展厅名称"
                            etPlace2?.hint = "请输入仓库名称"
                        }
                        1 -> {
                            tvTitlePlace1?.text = "仓库名称"
                            tvTitlePlace2?.text = "展厅名称"
                            etPlace1?.hint = "请输入仓库名称"
                            etPlace2?.hint = "请输入展厅名称"
                        }
                        2 -> {
                            tvTitlePlace1?.text = "仓库名称"
                            tvTitlePlace2?.text = "仓库名称"
                            etPlace1?.hint = "请输入仓库名称"
                            etPlace2?.hint = "请输入仓库名称"
                        }
                        3 -> {
                            tvTitlePlace1?.text = "展厅名称"
                            tvTitlePlace2?.text = "展厅名称"
                            etPlace1?.hint = "请输入展厅名称"
                            etPlace2?.hint = "请输入展厅名称"
                        }
                    }
                }
            }).setOnCancelButtonClickListener { baseDialog, v ->
                tvContent?.text = null
                // Cancelling clears the text, which makes value empty, so validation passes and
                // getParams returns an empty map. It also hides the three input layouts again.
                layoutPlace1?.setViewGone()
                layoutPlace2?.setViewGone()
                layoutPrice?.setViewGone()
                return@setOnCancelButtonClickListener false
            }
        }
    }

    override fun release() {
    }

    /**
     * The row is optional, matching validation's early true for an empty value.
     */
    override fun isRequire(): Boolean {
        return false
    }

    override fun getTitle(): String = "车辆移动"

    override fun getLayoutId(): Int = R.layout.item_cost_type

    override fun getHint(): String = "请选择移动方式"
}

/*
 * Required form item for the vehicle's location. CityDialog provides a province and city pair, and
 * their names are written to tvContent. That text is returned as the value, restored by
 * setDefaultValue, and checked as non-empty by validation.
 */
package com.melrinix.marketing.ui.create.item

import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.ui.common.CityDialog
import com.melrinix.marketing.ui.create.base.SelectSimpleItem

//零售车辆新增/修改模块: 车源所在地子项
class ItemSrcLocation : SelectSimpleItem<String>() {
    override fun getHint() = "请选择车源所在地"

    override fun getTitle() = "车源所在地"

    override fun isRequire() = true

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_car_location" to value
        )
    }

    override fun getValue(): String {
        return tvContent?.text?.toString() ?: ""
    }

    override fun setDefaultValue(data: String) {
        tvContent?.text = data
    }


    override fun onItemClicked() {
        val activity = context
        if (activity is AppCompatActivity) {
            // The names are joined with no separator, e.g. province "P" and city "C" give "PC".
            val cityDialog = CityDialog({ province, city ->
                tvContent?.text = province.name + city.name
            }, false, null)
            cityDialog.show(activity.supportFragmentManager, "select_city")
        }
    }


    override fun validation(): Boolean {
        // Any empty value, including before the dialog has ever been used, fails with a toast.
        if (value.isEmpty()) {
            ToastUtils.showShort("请选择车源所在地")
            return false
        }
        return true
    }

    override fun release() {
    }
}

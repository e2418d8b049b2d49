/*
 * Form item for choosing the regions a retail vehicle is shown in. Clicking it opens a two-option
 * bottom menu: the second option starts CreateShowCityActivity with the held province data, and
 * the first clears the selection. A static callback on CreateShowCityActivity sends edited
 * provinces back; these replace datas and rebuild cityList from the cities flagged as selected.
 * The comma-joined cityList becomes both the displayed text and the submitted value. release
 * unregisters the callback.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CreateShowCityActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.kongzue.dialog.v3.BottomMenu
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

//零售车辆配置模块: 展示城市选择子项
class ItemShowCity : SelectSimpleItem<String>() {
    /**
     * City names that are currently selected, kept in pick order; the source for both the display
     * and getValue.
     */
    private val cityList = ArrayList<String>() //已选择展示城市

    /**
     * Province and city tree last returned by the selector or set by setUpData; it is passed back
     * to CreateShowCityActivity so the next edit starts from it.
     */
    private val datas = ArrayList<ShowProvince>()

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = super.createView(context, parent)
        // The help icon only opens an explanatory popup; it does not change the selection.
        view.findViewById<ImageView>(R.id.btn_explanation).setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(R.layout.dialog_explain_show_city)
                .config(
                    QuickPopupConfig()
                        .withClick(com.example.parallel_import_car.R.id.btn_see,
                            {
                            }, true)
                )
                .show()
        }

        return view
    }

    override fun onItemClicked() {
        val context = this.context
        // BottomMenu.show needs an AppCompatActivity, so clicks from any other context are
        // ignored.
        if (context !is AppCompatActivity) {
            return
        }
        BottomMenu.show(context, listOf("全国", "自定义城市")) { text, index ->
            if (index == 1) {
                // The callback is registered before start so the activity can deliver its result
                // to this item.
                CreateShowCityActivity.setCitySelectCallback {
                    datas.clear()
                    datas.addAll(it)
                    cityList.clear()
                    // Only cities with data_is_selected == 1 are kept, e.g. two provinces with one
                    // selected city each give two names.
                    it.forEach { province ->
                        province.data_city_list.forEach { city ->
                            if (city.data_is_selected == 1) {
                                cityList.add(city.data_name)
                            }
                        }
                    }
                    tvContent?.text = renderCityList()
                }
                CreateShowCityActivity.start(this.context, datas)
            } else {
                // The first option shows "全国" but empties cityList, so getValue then returns an
                // empty string.
                cityList.clear()
                tvContent?.text = "全国"
            }
        }
    }

    override fun getValue(): String {
        return renderCityList()
    }

    /**
     * Restores an existing selection from names only; datas is left untouched.
     */
    fun setUpCurrentSelect(selectList: List<String>) {
        cityList.clear()
        cityList.addAll(selectList)
        tvContent?.text = renderCityList()
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_sales_city" to value
        )
    }

    /*下面是一些辅助方法*/
    private fun renderCityList(): String {
        // Appends a comma after each name and then drops the last one, e.g. ["A","B"] → "A,B," →
        // "A,B"; an empty list gives "".
        var str = ""
        cityList.forEach {
            str += it
            str += ","
        }
        return str.substringBeforeLast(",")
    }

    fun setUpData(cities: ArrayList<ShowProvince>) {
        datas.clear()
        datas.addAll(cities)
    }

    override fun setDefaultValue(data: String) {
    }

    override fun validation(): Boolean {
        return true
    }

    /**
     * Clears the static callback so the activity no longer holds this item.
     */
    override fun release() {
        CreateShowCityActivity.setCitySelectCallback(null)
    }

    override fun getHint() = "请选择展示区域"

    override fun getLayoutId() = R.layout.item_create_show_except

    override fun getTitle() = "展示区域"

    override fun isRequire() = true
}

/*
 * Builds a form item where the user switches a client posting on or off, enters a price limited by
 * DecimalDigitsInputFilter, and picks the cities it is shown in. The radio listener sets the
 * shared postClient flag and shows or hides the price and city sections. The city section fills
 * cityList and datas from a selection screen, which reports back through a static callback.
 * getParams and validation read the live views, so they use whatever the user last entered, and
 * release removes the callback.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.CreateShowCityActivity
import com.melrinix.marketing.ui.create.base.CreateItem
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.kongzue.dialog.interfaces.OnMenuItemClickListener
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import kotlin.math.roundToInt

class ItemPostClient : CreateItem<ItemPostClient.PostClient> {
    private var radioGroup: RadioGroup? = null

    /**
     * Holds the enable flag set by the radio listener or setDefaultValue; getValue copies the
     * field's price into this same instance before returning it.
     */
    private val postClient = PostClient()
    private var etPrice: EditText? = null
    private var tvShowCity: TextView? = null
    /**
     * Names of the selected cities in province order; an empty list stands for the nationwide
     * choice, and renderCityList joins it for display and upload.
     */
    private val cityList = arrayListOf<String>()
    /**
     * Province list handed to the selection screen and replaced by what it returns, so a second
     * visit starts from the previous picks.
     */
    private val datas = ArrayList<ShowProvince>()

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_post_client, parent, false)
        val layoutClient = view.findViewById<ConstraintLayout>(R.id.layout_client)
        val layoutShowCity = view.findViewById<ConstraintLayout>(R.id.layout_show_city)

        etPrice = view.findViewById(R.id.et_price)
        etPrice?.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 2))

        radioGroup = view.findViewById(R.id.radio_group)
        // Checked before the listener is attached, so this default does not run the visibility and
        // flag changes below; the sections start as the layout defines them.
        radioGroup?.check(R.id.btn_no)

        radioGroup?.setOnCheckedChangeListener { group, id ->
            if (id == R.id.btn_no) {
                layoutClient.setViewGone()
                layoutShowCity.setViewGone()
                postClient.enable = false
                // Turning the option off clears the stored price, but the text in etPrice stays.
                postClient.price = ""
            } else {
                layoutClient.setViewVisible()
                layoutShowCity.setViewVisible()
                postClient.enable = true
            }
        }

        tvShowCity = view.findViewById(R.id.tv_content)
        view.findViewById<ImageView>(R.id.btn_explanation).setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(R.layout.dialog_explain_show_city)
                .config(
                    QuickPopupConfig()
                        .withClick(R.id.btn_see, {}, true)
                )
                .show()
        }

        layoutShowCity.setOnClickListener {
            // The menu opens only when the context is an AppCompatActivity; otherwise the tap does
            // nothing.
            if (context is AppCompatActivity) {
                BottomMenu.show(
                    context, listOf("全国", "自定义城市"),
                    OnMenuItemClickListener { text, index ->
                        if (index == 1) {
                            // Index 1 is the custom-city entry. The callback is registered before
                            // the screen starts so it is in place when the selection comes back.
                            CreateShowCityActivity.setCitySelectCallback {
                                datas.clear()
                                datas.addAll(it)

                                cityList.clear()
                                // Rebuilds cityList from scratch, keeping only cities whose
                                // data_is_selected equals 1, so deselected cities drop out.
                                datas.forEach { province ->
                                    province.data_city_list.forEach { city ->
                                        if (city.data_is_selected == 1) {
                                            cityList.add(city.data_name)
                                        }
                                    }
                                }
                                tvShowCity?.text = renderCityList()
                            }

                            CreateShowCityActivity.start(context, datas)
                        } else {
                            // Nationwide is stored as an empty list, which makes getParams send an
                            // empty data_sales_city.
                            cityList.clear()
                            tvShowCity?.text = "全国"
                        }
                    })
            }
        }
        return view
    }

    /**
     * Supplies the provinces the custom-city screen starts from; without this call that screen
     * opens with an empty list.
     */
    fun setUpShowCityData(cities: ArrayList<ShowProvince>) {
        datas.clear()
        datas.addAll(cities)
    }

    /**
     * Restores an earlier selection and shows the nationwide label when the list is empty.
     */
    fun setUpCurrentCitySelect(selectList: List<String>) {
        cityList.clear()
        cityList.addAll(selectList)

        if (cityList.isEmpty()) {
            tvShowCity?.text = "全国"
        } else {
            tvShowCity?.text = renderCityList()
        }
    }

    /**
     * Joins names with commas and drops the trailing one: ["A","B"] builds "A,B," and returns
     * "A,B"; an empty list returns "".
     */
    private fun renderCityList() : String {
        var result = ""
        cityList.forEach {
            result += it
            result += ","
        }
        return result.substringBeforeLast(",")
    }

    class PostClient(var enable: Boolean = false, var price: String = "")

    /**
     * A saved value counts as enabled only when it also has a price; otherwise the flag is forced
     * off. Checking a different button fires the listener, which updates visibility and the flag.
     */
    override fun setDefaultValue(data: PostClient) {
        postClient.enable = data.enable
        if (data.enable && data.price.isNotEmpty()) {
            postClient.price = data.price
            etPrice?.setText(data.price)
            radioGroup?.check(R.id.btn_yes)
        } else {
            postClient.enable = false
            radioGroup?.check(R.id.btn_no)
        }
    }

    override fun getValue(): PostClient {
        // The price is read from the field at call time, not kept in sync while the user types.
        postClient.price = etPrice?.text?.toString() ?: ""
        return postClient
    }

    override fun getParams(): Map<String, Any> {
        // When enabled, sends the flag, the price scaled by 10000 and the joined city names. For
        // example, an input of 12.5 becomes "125000"; roundToInt rounds any remaining fraction.
        return if (postClient.enable) {
            mapOf(
                "data_is_show_port_car_list" to "1",
                // 输入的价格乘以 10000 后取整上传
                "data_port_price" to (etPrice!!.text.toString().toDouble() * 10000).roundToInt().toString(),
                "data_sales_city" to renderCityList()
            )
        } else {
            mapOf(
                "data_is_show_port_car_list" to "0",
                "data_port_price" to "",
                "data_sales_city" to ""
            )
        }
    }

    /**
     * Checks run only when the option is enabled: the price must be present and must not start
     * with a dot, and the city text must be non-empty. The nationwide label is non-empty, so
     * choosing it passes the last check.
     */
    override fun validation(): Boolean {
        if (postClient.enable) {
            val text = etPrice?.text?.toString()
            if (text.isNullOrEmpty()) {
                ToastUtils.showShort("请输入价格")
                return false
            }
            if (text.startsWith(".")) {
                ToastUtils.showShort("价格不能以.开头")
                return false
            }

            if (tvShowCity?.text.isNullOrEmpty()) {
                ToastUtils.showShort("请选择展示区域")
                return false
            }
        }
        return true
    }

    override fun release() {
        CreateShowCityActivity.setCitySelectCallback(null)
    }
}

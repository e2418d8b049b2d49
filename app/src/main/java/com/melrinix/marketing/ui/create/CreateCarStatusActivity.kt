/*
 * Lets the user pick a sale status, an emission standard, an optional sale city and a storage
 * count, then hands the choices back through a static callback. The caller registers the callback
 * with setStatusCallback and opens the screen with start, which passes the option lists and the
 * current values as intent extras. initView loads these into three CarStatusAdapter instances, and
 * each adapter keeps its selection in currentItem. The sale city section is visible only while the
 * selected status equals SALE_CITY_OPEN. save checks the selections, invokes the callback and
 * finishes.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_create_car_status.*
import org.jetbrains.anko.startActivity

class CreateCarStatusActivity : BaseActivity() {
    override fun getToolbarTitle(): String {
        return "车辆状态"
    }

    override fun getLayoutId(): Int = R.layout.activity_create_car_status

    override fun getMultiStateReplaceView(): View? = null

    /**
     * Mirrors the number in et_num. The intent extra replaces the initial value, and the
     * text-change handler keeps it at 1 or more.
     */
    private var storageNum = 1
    private val carStatusAdapter = CarStatusAdapter()
    private val carEmissionAdapter = CarStatusAdapter()
    private val saleCityAdapter = CarStatusAdapter()

    companion object {
        // Lives in the companion object, so every instance shares it, and it stays set until
        // setStatusCallback replaces it or clears it with null.
        private var statusCallback: ((status: String, emission: String, storage: Int, saleCity: String?) -> Unit)? = null
        fun setStatusCallback(callback: ((status: String, emission: String, storage: Int, saleCity: String?) -> Unit)?) { statusCallback = callback }

        fun start(
            context: Context,
            saleList: ArrayList<String>,
            emissionList: ArrayList<String>,
            saleCityList: ArrayList<String>,
            saleStatus: String,
            emission: String,
            storage: Int,
            saleCity: String?,
        ) {
            // Anko turns each pair into an intent extra. saleCity may be null, and initView then
            // leaves the city adapter's selection as it is.
            context.startActivity<CreateCarStatusActivity>(
                KEY_SALES_STATUS_LIST to saleList,
                KEY_EMISSION_LIST to emissionList,
                KEY_SALE_CITY_LIST to saleCityList,
                KEY_SALES_STATUS to saleStatus,
                KEY_EMISSION to emission,
                KEY_STORAGE to storage,
                KEY_SALE_CITY to saleCity
            )
        }

        const val KEY_SALES_STATUS = "sale_status"
        const val KEY_EMISSION = "emission"
        const val KEY_STORAGE = "storage"
        const val KEY_SALES_STATUS_LIST = "sale_status_list"
        const val KEY_EMISSION_LIST = "emission_list"
        const val KEY_SALE_CITY_LIST = "sale_city_list"
        const val KEY_SALE_CITY = "sale_city"

        // Sale status for which a sale city has to be chosen
        const val SALE_CITY_OPEN = "展厅现车"
    }

    override fun initData() {
    }

    override fun initView() {
        initToolbar {
            right1 {
                val view = this as TextView
                view.setText("保存")
                view.setTextColor(color(R.color.colorPrimary))
                setViewVisible()
                setOnClickListener { save() }
            }
        }

        // Chooses the city section's initial visibility from the status passed in, using the same
        // rule as the click handler below.
        intent.getStringExtra(KEY_SALES_STATUS)?.apply {
            carStatusAdapter.currentItem = this
            if (this == SALE_CITY_OPEN) {
                layout_sale_city.setViewVisible()
            } else {
                layout_sale_city.setViewGone()
            }
        }

        intent.getStringArrayListExtra(KEY_SALES_STATUS_LIST)?.apply {
            carStatusAdapter.setList(this)
        }

        intent.getStringExtra(KEY_EMISSION)?.apply {
            carEmissionAdapter.currentItem = this
        }

        intent.getStringArrayListExtra(KEY_EMISSION_LIST)?.apply {
            carEmissionAdapter.setList(this)
        }
        intent.getStringExtra(KEY_SALE_CITY)?.apply {
            saleCityAdapter.currentItem = this
        }

        intent.getStringArrayListExtra(KEY_SALE_CITY_LIST)?.apply {
            saleCityAdapter.setList(this)
            // Preselect the first city when none was passed in
            if (saleCityAdapter.currentItem.isBlank() && this.isNotEmpty()) {
                saleCityAdapter.currentItem = this[0]
            }
        }

        rv_sale.layoutManager = FlexboxLayoutManager(this@CreateCarStatusActivity)
        rv_sale.adapter = carStatusAdapter
        // Stores the clicked value as the selection and rebinds the whole list, so the new item is
        // highlighted and the old one is not. It also shows or hides the city section for the new
        // status.
        carStatusAdapter.setOnItemClickListener { _, _, position ->
            val item = carStatusAdapter.getItem(position)
            carStatusAdapter.currentItem = item
            carStatusAdapter.notifyDataSetChanged()
            if (item == SALE_CITY_OPEN) {
                layout_sale_city.setViewVisible()
            } else {
                layout_sale_city.setViewGone()
            }
        }

        rv_sale_city.layoutManager = FlexboxLayoutManager(this@CreateCarStatusActivity)
        rv_sale_city.adapter = saleCityAdapter
        saleCityAdapter.setOnItemClickListener { _, _, position ->
            val item = saleCityAdapter.getItem(position)
            saleCityAdapter.currentItem = item
            saleCityAdapter.notifyDataSetChanged()
        }

        rv_emission.layoutManager = FlexboxLayoutManager(this@CreateCarStatusActivity)
        rv_emission.adapter = carEmissionAdapter
        carEmissionAdapter.setOnItemClickListener { _, _, position ->
            val item = carEmissionAdapter.getItem(position)
            carEmissionAdapter.currentItem = item
            carEmissionAdapter.notifyDataSetChanged()
        }

        // Falls back to 1 when the caller passed no storage extra.
        storageNum = intent.getIntExtra(KEY_STORAGE, 1)
        et_num.setText(storageNum.toString())
        // RxBinding emits the current text as soon as the subscription starts, and it emits again
        // after every setText below. For example, typing "0" parses to 0, which resets the count
        // to 1 and writes "1". That write emits "1", which parses cleanly and writes nothing, so
        // the loop stops. AutoDispose ends the subscription through scopeProvider.
        et_num.textChanges()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (it.isEmpty()) {
                    storageNum = 1
                    et_num.setText("1")
                } else {
                    // Parsing assumes the field holds only digits. An entry that is not a valid
                    // Int, such as one too long for Int, restores the previous count.
                    val parsed = it.toString().toIntOrNull()
                    if (parsed == null) {
                        et_num.setText(storageNum.toString())
                    } else {
                        storageNum = parsed
                        if (storageNum < 1) {
                            storageNum = 1
                            et_num.setText("1")
                        }
                    }
                }

                // Disabling decrease at 1 keeps the button from taking the count below 1. The
                // handler runs after every click, so this check is always current.
                btn_decrease.isEnabled = storageNum > 1
            }

        btn_decrease.click(scopeProvider) {
            // The pre-decrement changes storageNum before its text is written. The text change
            // then runs the handler above, which refreshes the decrease button.
            et_num.setText("${--storageNum}")
        }

        btn_increase.click(scopeProvider) {
            et_num.setText("${++storageNum}")
        }
    }

    /**
     * Checks the selections in order: status first, then the city when the status needs one, then
     * emission. The first missing value shows a toast and returns without calling back or
     * finishing.
     */
    fun save() {
        val status = carStatusAdapter.currentItem

        // Read on every save, but passed to the callback only for SALE_CITY_OPEN. For any other
        // status the callback receives null, even if a city is selected.
        val city = saleCityAdapter.currentItem
        if (status.isEmpty()) {
            ToastUtils.showShort("请选择售卖状态")
            return
        }
        if (status == SALE_CITY_OPEN && city.isNullOrBlank()) {
            ToastUtils.showShort("请选择所在车城")
            return
        }

        val emission = carEmissionAdapter.currentItem
        if (emission.isEmpty()) {
            ToastUtils.showShort("请选择排放标准")
            return
        }

        // If no callback is registered, the choices are dropped and the screen still closes. The
        // soft keyboard is hidden before finish so it does not stay open over the previous screen.
        statusCallback?.invoke(status, emission, storageNum, if (status == SALE_CITY_OPEN) city else null)
        KeyboardUtils.hideSoftInput(et_num)
        finish()
    }
}

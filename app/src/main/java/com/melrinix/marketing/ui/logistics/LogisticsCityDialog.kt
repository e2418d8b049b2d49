/*
 * Shows a bottom sheet for picking a province and then a city, with both lists sharing one
 * RecyclerView whose adapter is swapped between a province tab and a city tab. Choosing a province
 * marks it in the province adapter, switches to the city tab and fetches that province's cities.
 * Choosing a city passes the marked province and the city to the optional listener and closes the
 * sheet. Both lists are fetched the same way: a failed response becomes an error carrying a
 * message, and each item is flagged when it is the first with its first letter.
 */
package com.melrinix.marketing.ui.logistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.logistics.adapter.LogisticsCity
import com.melrinix.marketing.ui.logistics.adapter.LogisticsCityAdapter
import com.melrinix.marketing.ui.logistics.adapter.LogisticsProvince
import com.melrinix.marketing.ui.logistics.adapter.LogisticsProvinceAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewInvisible
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.autoDisposable

import io.reactivex.Single

import kotlinx.android.synthetic.main.dialog_select_city.*

class LogisticsCityDialog(
    private val selectListener: ((province: LogisticsProvince, city: LogisticsCity)->Unit)? = null,
    private val defaultProvince: LogisticsProvince? = null
) : BaseBottomDialog() {


    // Holds the chosen province in selectItem, which the city tab check and the city click both
    // read.
    private val provinceAdapter = LogisticsProvinceAdapter()

    private val cityAdapter = LogisticsCityAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_city, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        tv_province.click(scopeProvider) {
            startSelectProvince()
        }
        tv_city.click(scopeProvider) {
            // The city tab only opens once a province is marked, so the city click below can
            // expect selectItem to be set.
            if (provinceAdapter.selectItem == null) {
                ToastUtils.showShort("请选择省份")
                return@click
            }
            startSelectCity()
        }
        // The province tab is shown before any data arrives, so the empty list appears under the
        // progress indicator while loading runs.
        startSelectProvince()
        loadProvinceList()
        layout_location.setViewGone()
        provinceAdapter.setOnItemClickListener { adapter, view, position ->
            val item = provinceAdapter.getItem(position)
            tv_province.text = item.data_province
            provinceAdapter.setSelectProvince(item)
            startSelectCity()
            loadCityList(item)
        }
        cityAdapter.setOnItemClickListener { adapter, view, position ->
            val item = cityAdapter.getItem(position)
            tv_city.text = item.data_city
            // selectItem is set before any city list loads, either by a province click or by the
            // default province below.
            selectListener?.invoke(provinceAdapter.selectItem!!, item)
            dismiss()
        }
        // With a default province the sheet skips straight to the city tab and loads its cities,
        // while the province list still loads for going back.
        if (defaultProvince != null) {
            tv_province.text = defaultProvince.data_province
            provinceAdapter.setSelectProvince(defaultProvince)
            startSelectCity()
            loadCityList(defaultProvince)
        }

    }

    private fun loadCityList(item: LogisticsProvince) {
        // Builds the request from the province's data_province value.
        Api.getLogisticsCity(item.data_province)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with no body becomes an empty list rather than an
                    // error.
                    Single.just(it.body() ?: mutableListOf())
                } else {
                    val errorBody = it.errorBody()?.string()
                    // A failed response with no error body gets a fixed message; otherwise the
                    // body is parsed as ErrorBody JSON and its message is used, with a fixed
                    // fallback when the message is null.
                    if (errorBody == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBodyBean = Gson().fromJson(errorBody, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBodyBean.message ?: "出错了"))
                    }
                }
            }
            .map {
                // Sets showFirst only on the first item of each first letter, in list order. For
                // example, letters A, A, B, A give true, false, true, false.
                val charSet = hashSetOf<String>()
                it.forEach { cityItem ->
                    if (charSet.contains(cityItem.data_city_first_letter)) {
                        cityItem.showFirst = false
                    } else {
                        charSet.add(cityItem.data_city_first_letter)
                        cityItem.showFirst = true
                    }
                }
                it
            }
            .toMain()
            .doOnSubscribe {
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                cityAdapter.setList(it)
            }, {
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                cityAdapter.setList(emptyList())
                ToastUtils.showShort(handlerErrorInfo(it))
            })
    }

    private fun loadProvinceList() {
        Api.getLogisticsProvince()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: mutableListOf())
                } else {
                    val errorBody = it.errorBody()?.string()
                    if (errorBody == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBodyBean = Gson().fromJson(errorBody, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBodyBean.message ?: "出错了"))
                    }
                }
            }
            .map {
                // Uses the same first-letter flagging as the city list, keyed on
                // data_province_first_letter.
                val charSet = hashSetOf<String>()
                it.forEach { cityItem ->
                    if (charSet.contains(cityItem.data_province_first_letter)) {
                        cityItem.showFirst = false
                    } else {
                        charSet.add(cityItem.data_province_first_letter)
                        cityItem.showFirst = true
                    }
                }
                it
            }
            .toMain()
            .doOnSubscribe {
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .autoDisposable(scopeProvider)
            .subscribe({
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(it)
            }, {
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(emptyList())
                ToastUtils.showShort(handlerErrorInfo(it))
            })
    }

    private fun startSelectProvince() {
        // Returning to the province tab keeps the chosen province's name but resets the city label
        // to its placeholder, since a new province makes the old city invalid.
        tv_province.text = provinceAdapter.selectItem?.data_province ?: "省份"
        tv_province.setTextColor(color(R.color.colorPrimary))
        line_province.setViewVisible()

        tv_city.text = "城市"
        tv_city.setTextColor(color(R.color.black_33))
        line_city.setViewInvisible()

        // Swapping the adapter keeps each list's items, so switching tabs needs no reload.
        recyclerView.adapter = provinceAdapter
    }

    private fun startSelectCity() {
        tv_province.setTextColor(color(R.color.black_33))
        line_province.setViewInvisible()

        // Shows the city adapter's selected city if one exists, and the placeholder otherwise.
        tv_city.text = cityAdapter.selectItem?.data_city ?: "城市"
        tv_city.setTextColor(color(R.color.colorPrimary))
        line_city.setViewVisible()

        recyclerView.adapter = cityAdapter
    }

    override fun onStart() {
        super.onStart()
        // Forces the sheet fully open each time the dialog starts, using the sheet container id
        // from the Material bottom sheet layout. The dialog must already exist at this point.
        val behavior = BottomSheetBehavior.from<View>(dialog!!.findViewById<View>(R.id.design_bottom_sheet))
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

}

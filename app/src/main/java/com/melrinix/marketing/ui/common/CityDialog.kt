/*
 * Shows a bottom-sheet picker in two steps, province then city, using one RecyclerView whose
 * adapter is swapped between a province list and a city list. Opening the view loads provinces.
 * Tapping a province loads that province's cities, and tapping a city passes both picks to
 * selectListener and dismisses. An optional location row offers a one-tap shortcut, fed either by
 * defaultLocation or by LocationHelper events. Loads and location events are bound to
 * scopeProvider through AutoDispose, and LocationHelper is released in onDestroyView only if this
 * dialog registered with it.
 */
package com.melrinix.marketing.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.CommonCity
import com.melrinix.marketing.model.CommonProvince
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.common.adapter.CityAdapter
import com.melrinix.marketing.ui.common.adapter.ProvinceAdapter
import com.melrinix.marketing.utils.LocationHelper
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
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.dialog_select_city.*

/**
 * Description:
 * 1. 只用来选择市级
 * 2. 需要定位， 需要注册定位监听， 需要在onDestroyView中解除注册
 *
 */
class CityDialog(
    private val selectListener: ((CommonProvince, CommonCity) -> Unit)? = null,
    private val needLocation: Boolean = false,
    private val defaultLocation: Pair<String, String>? = null
) : BaseBottomDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_city, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        tv_province.click(scopeProvider) {
            startSelectProvince()
        }
        tv_city.click(scopeProvider) {
            // The city tab needs a chosen province. Without one it shows a toast and leaves the
            // province list in place.
            if (provinceAdapter.selectItem == null) {
                ToastUtils.showShort("请选择省份")
                return@click
            }
            startSelectCity()
        }
        // The dialog always opens on the province tab, and the province request starts right away.
        startSelectProvince()
        loadProvinceList()
        if (needLocation) {
            layout_location.setViewVisible()
            // A supplied defaultLocation is shown as is and skips registerLocation, so
            // isLocationRegister stays false and onDestroyView does not call
            // LocationHelper.release().
            defaultLocation?.let {
                showLocation(it.first, it.second)
            } ?: run {
                registerLocation()
            }
        } else {
            layout_location.setViewGone()
        }
        // Records the province and switches to the city tab before the cities load, so the spinner
        // covers the empty city list while the request runs.
        provinceAdapter.setOnItemClickListener { adapter, _, pos ->
            val item = adapter.getItem(pos) as CommonProvince
            tv_province.text = item.name
            provinceAdapter.setSelectProvince(item)
            startSelectCity()
            loadCityList(item)
        }
        cityAdapter.setOnItemClickListener { adapter, view, pos ->
            val item = adapter.getItem(pos) as CommonCity
            tv_city.text = item.name
            // The city list is reached only through a province tap or the guarded city tab, so a
            // province has been chosen by this point.
            selectListener?.invoke(provinceAdapter.selectItem!!, item)
            dismiss()
        }
    }

    // Set only by registerLocation. onDestroyView checks it so that release is paired with
    // registration.
    private var isLocationRegister = false

    private fun registerLocation() {
        isLocationRegister = true
        // Events arrive on the main thread and stop with scopeProvider. A result updates the row
        // only when it succeeded and carries both a province and a city. Otherwise it is ignored.
        LocationHelper.locationEvent.toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { result ->
            if (result.success) {
                result.city?.let { city ->
                    result.province?.let { province ->
                        showLocation(province, city)
                    }
                }
            }
        }
        // The button asks for a new location, and the answer comes back through the subscription
        // above. The call after it makes the first request.
        btn_location.setOnClickListener {
            LocationHelper.getLocation()
        }
        LocationHelper.getLocation()
    }

    private fun showLocation(province: String, city: String) {
        tv_location_city.text = city
        tv_location_city.setOnClickListener {
            // The shortcut builds province and city objects with blank ids and codes, so the
            // caller gets names only. For example, a location of Guangdong and Shenzhen gives
            // objects whose only filled field is the name.
            selectListener?.invoke(CommonProvince("", province, ""), CommonCity("", city, "", ""))
            dismiss()
        }
    }

    private fun loadCityList(province: CommonProvince) {

        // On success the body is used, or an empty list if it is absent. On failure the error
        // JSON's message is used, with a fixed fallback, and a missing error body becomes a
        // network-error exception.
        Api.getCity(province.id, 2)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body()?: emptyList<CommonCity>())
                } else {
                    it.errorBody()?.string()?.let { content ->
                        val errorBody = Gson().fromJson(content, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    } ?: kotlin.run {
                        Single.error(MxHttpException("网络异常"))
                    }
                }
            }
            .map {
                // Marks the first item of each firstLetter in list order. Letters A, A, B give
                // showFirst true, false, true. The list is not sorted here, so a letter that shows
                // up again later is also marked false.
                val set = hashSetOf<String>()
                it.forEach {
                    if (set.contains(it.firstLetter)) {
                        it.showFirst = false
                    } else {
                        set.add(it.firstLetter)
                        it.showFirst = true
                    }
                }
                it
            }
            .toMain()
            .doOnSubscribe {
                // Hides the list and shows the spinner for the whole request.
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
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

    // Same response handling and first-letter marking as loadCityList, applied to provinces.
    private fun loadProvinceList() {
        Api.getProvince(2)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body()?: emptyList<CommonProvince>())
                } else {
                    it.errorBody()?.string()?.let { content ->
                        val errorBody = Gson().fromJson(content, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    } ?: kotlin.run {
                        Single.error(MxHttpException("网络异常"))
                    }
                }
            }
            .map {
                val set = hashSetOf<String>()
                it.forEach {
                    if (set.contains(it.firstLetter)) {
                        it.showFirst = false
                    } else {
                        set.add(it.firstLetter)
                        it.showFirst = true
                    }
                }
                it
            }
            .toMain()
            .doOnSubscribe {
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(it)
            }, {
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(emptyList<CommonProvince>())
                ToastUtils.showShort(handlerErrorInfo(it))
            })
    }

    // Both adapters keep their items and selections while the shared RecyclerView switches between
    // them.
    private val provinceAdapter = ProvinceAdapter()

    private val cityAdapter = CityAdapter()

    private fun startSelectProvince() {
        // Going back to provinces always resets the city header to its placeholder, even if a city
        // was picked earlier.
        tv_province.text = provinceAdapter.selectItem?.name ?: "省份"
        tv_province.setTextColor(color(R.color.colorPrimary))
        line_province.setViewVisible()
        tv_city.text = "城市"
        tv_city.setTextColor(color(R.color.black_33))
        line_city.setViewInvisible()
        recyclerView.adapter = provinceAdapter
    }

    private fun startSelectCity() {
        tv_province.setTextColor(color(R.color.black_33))
        line_province.setViewInvisible()
        // Shows the adapter's selected city name if it has one, otherwise the placeholder.
        tv_city.text = cityAdapter.selectItem?.name ?: "城市"
        tv_city.setTextColor(color(R.color.colorPrimary))
        line_city.setViewVisible()
        recyclerView.adapter = cityAdapter
    }

    override fun onStart() {
        super.onStart()
        // Looks up the Material bottom-sheet container inside the dialog and forces it fully
        // expanded every time the dialog starts.
        val behavior = BottomSheetBehavior.from(dialog!!.findViewById(R.id.design_bottom_sheet))
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // needLocation alone is not enough, because a defaultLocation skips registration.
        if (needLocation && isLocationRegister) {
            LocationHelper.release()
        }
    }
}

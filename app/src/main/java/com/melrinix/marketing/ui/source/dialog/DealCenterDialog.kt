/*
 * Presents a bottom sheet where the user picks a province, then a city in it, then a deal center
 * in that city, all in one shared RecyclerView whose adapter is swapped at each step. Tapping a
 * province or city stores it in its adapter, restyles the tabs and fetches the next level from
 * Api. Tapping a center passes all three choices to selectListener and closes the dialog. Every
 * fetch goes through parseHttp, moves to the main thread, shows the progress view while pending
 * and is bound to scopeProvider.
 */
package com.melrinix.marketing.ui.source.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.ui.source.model.CenterAdapter
import com.melrinix.marketing.ui.source.model.CityAdapter
import com.melrinix.marketing.ui.source.model.DealCanter
import com.melrinix.marketing.ui.source.model.DealCity
import com.melrinix.marketing.ui.source.model.DealProvince
import com.melrinix.marketing.ui.source.model.ProvinceAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewInvisible
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.dialog_select_deal_center.*

import retrofit2.Response

/**
 * Unwraps a Retrofit response: the body on success (or a new instance of [T] when the body is empty),
 * otherwise an [MxHttpException] carrying the server's error message.
 */
private inline fun <reified T> Single<Response<T>>.parseHttp(): Single<T> {
    // flatMap turns a non-successful response into an error Single, so subscribers get it in their
    // error callback rather than as a value.
    return this.flatMap {
        if (it.isSuccessful) {
            // An empty successful body is replaced by a reflectively created T, which requires T
            // to have an accessible no-argument constructor.
            Single.just(it.body() ?: T::class.java.newInstance())
        } else {
            // A missing error body gives a fixed message; otherwise the body is parsed as
            // ErrorBody JSON and its message is used, with another fixed message when that field
            // is null.
            val errorBody = it.errorBody()?.string()
            if (errorBody == null) {
                Single.error<T>(MxHttpException("网络异常"))
            } else {
                val errorObj = Gson().fromJson(errorBody, ErrorBody::class.java)
                Single.error<T>(MxHttpException(errorObj.message ?: "出错了"))
            }
        }
    }
}

/**
 * When selectListener is null, tapping a center only dismisses the dialog.
 */
class DealCenterDialog(private val selectListener:((DealProvince, DealCity, DealCanter)->Unit)? = null) :
    BaseBottomDialog() {

    /**
     * Each adapter holds its list and also the current choice in selectItem, which the tab guards
     * and later requests read.
     */
    private val provinceAdapter = ProvinceAdapter()

    private val cityAdapter = CityAdapter()

    private val centerAdapter = CenterAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_select_deal_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This single list shows provinces, cities or centers, depending on which startSelect
        // method last set its adapter.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        tv_province.click(scopeProvider) {
            startSelectProvince()
        }

        tv_city.click(scopeProvider) {
            // The city tab opens only after a province has been chosen; otherwise a toast is shown
            // and the tabs stay unchanged.
            if(provinceAdapter.selectItem == null){
                ToastUtils.showShort("请选择省份")
                return@click
            }
            startSelectCity()
        }

        tv_center.click(scopeProvider) {
            // The center tab needs both earlier choices and checks the province first, so with
            // neither chosen only the province toast appears.
            if(provinceAdapter.selectItem == null){
                ToastUtils.showShort("请选择省份")
                return@click
            }
            if(cityAdapter.selectItem == null){
                ToastUtils.showShort("请选择城市")
                return@click
            }
            startSelectCenter()
        }

        // The dialog opens on the province step and requests that list right away.
        startSelectProvince()

        loadProvinceList()

        // The tab is switched before the city request starts, so the progress view appears over
        // the city step and the result fills cityAdapter.
        provinceAdapter.setOnItemClickListener { _, _, position ->
            val province = provinceAdapter.getItem(position)
            tv_province.text = province.data_province
            provinceAdapter.setSelectProvince(province)
            startSelectCity()
            loadCityList(province)
        }

        cityAdapter.setOnItemClickListener { _, _, position ->
            val city = cityAdapter.getItem(position)
            tv_city.text = city.data_city
            cityAdapter.setSelectCity(city)
            startSelectCenter()
            // The province comes from provinceAdapter's stored choice, because this listener only
            // receives the tapped city.
            loadCenterList(provinceAdapter.selectItem, city)
        }

        centerAdapter.setOnItemClickListener { _, _, position ->
            val center = centerAdapter.getItem(position)
            // The province and city come from the choices stored by the earlier taps.
            selectListener?.invoke(provinceAdapter.selectItem!!, cityAdapter.selectItem!!, center)
            dismiss()
        }

    }

    private fun loadCityList(province: DealProvince) {
        Api.getOrderCity(province.data_province)
            .parseHttp()
            .map { cityList ->
                val set = hashSetOf<String?>()
                // Only the first item for each first letter gets showFirst = true. For letters A,
                // A, B, A this gives true, false, true, false. A null letter also counts as a key.
                cityList.forEach {
                    if (set.contains(it.data_city_first_letter)) {
                        it.showFirst = false
                    } else {
                        set.add(it.data_city_first_letter)
                        it.showFirst = true
                    }
                }
                cityList
            }
            .toMain()
            .doOnSubscribe {
                // The list is hidden while loading, and both result branches show it again, so it
                // never stays hidden.
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ cityList ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                cityAdapter.setList(cityList)
            }, { e ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                // On failure the list is cleared and handlerErrorInfo's text is shown in a toast.
                cityAdapter.setList(emptyList())
                ToastUtils.showShort(e.handlerErrorInfo())
            })
    }

    private fun loadProvinceList() {
        Api.getOrderProvince()
            .parseHttp()
            .map { provinceList ->
                val set = hashSetOf<String?>()
                // Provinces are flagged the same way by data_province_first_letter, so each
                // letter's header shows once, at its first occurrence.
                provinceList.forEach {
                    if (set.contains(it.data_province_first_letter)) {
                        it.showFirst = false
                    } else {
                        set.add(it.data_province_first_letter)
                        it.showFirst = true
                    }
                }
                provinceList
            }
            .toMain()
            .doOnSubscribe {
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ provinceList ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(provinceList)
            }, { e ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                provinceAdapter.setList(emptyList())
                ToastUtils.showShort(e.handlerErrorInfo())
            })
    }

    private fun loadCenterList(province: DealProvince?, city: DealCity?) {
        // Centers are not grouped by letter, and the province and city names may be null if
        // nothing was stored.
        Api.getOrderDealCenter(province?.data_province, city?.data_city)
            .parseHttp()
            .toMain()
            .doOnSubscribe {
                loading_progress.setViewVisible()
                recyclerView.setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ centerList ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                centerAdapter.setList(centerList)
            }, { e ->
                loading_progress.setViewGone()
                recyclerView.setViewVisible()
                centerAdapter.setList(emptyList())
                ToastUtils.showShort(e.handlerErrorInfo())
            })
    }

    private fun startSelectProvince() {
        // The province tab keeps the chosen name or the placeholder. The city label resets to its
        // placeholder, but cityAdapter's stored choice is left as it is.
        tv_province.text = provinceAdapter.selectItem?.data_province ?: "省份"
        tv_province.setTextColor(color(R.color.colorPrimary))
        line_province.setViewVisible()

        tv_city.text = "城市"
        tv_city.setTextColor(color(R.color.black_33))
        line_city.setViewInvisible()

        tv_center.setTextColor(color(R.color.black_33))
        line_center.setViewInvisible()
        recyclerView.adapter = provinceAdapter
    }

    private fun startSelectCity() {
        tv_province.setTextColor(color(R.color.black_33))
        line_province.setViewInvisible()

        // Returning to this step shows the earlier chosen city name, if one is stored.
        tv_city.text = cityAdapter.selectItem?.data_city ?: "城市"
        tv_city.setTextColor(color(R.color.colorPrimary))
        line_city.setViewVisible()

        tv_center.setTextColor(color(R.color.black_33))
        line_center.setViewInvisible()
        recyclerView.adapter = cityAdapter
    }

    /**
     * The labels stay unchanged here; only colors, underlines and the adapter switch to the center
     * step.
     */
    private fun startSelectCenter() {
        tv_province.setTextColor(color(R.color.black_33))
        line_province.setViewInvisible()

        tv_city.setTextColor(color(R.color.black_33))
        line_city.setViewInvisible()

        tv_center.setTextColor(color(R.color.colorPrimary))
        line_center.setViewVisible()

        recyclerView.adapter = centerAdapter
    }

    override fun onStart() {
        super.onStart()
        // The dialog already exists by onStart, which makes the force-unwrap and the view lookup
        // possible here.
        val behavior = BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet)) // 得到behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED // 将 bottom sheet展开
    }
}

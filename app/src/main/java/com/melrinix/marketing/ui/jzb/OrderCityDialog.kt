/*
 * Bottom-sheet dialog for picking a province and then one of its cities, with two tabs sharing one
 * RecyclerView. A tab tap or item tap swaps which adapter the list shows. Picking a province
 * fetches its cities, and picking a city reports both picks to selectListener and closes the
 * dialog. Both loads pass through a parser step that turns HTTP failures into errors and a sorter
 * step that flags letter headers, and both share one progress view.
 */
package com.melrinix.marketing.ui.jzb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.jzb.adapter.OrderCityAdapter
import com.melrinix.marketing.ui.jzb.adapter.OrderProvinceAdapter
import com.melrinix.marketing.ui.jzb.model.OrderCity
import com.melrinix.marketing.ui.jzb.model.OrderProvince
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ext.color
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseBottomDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewInvisible
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

/**
 * selectListener may be null, in which case picking a city only closes the dialog.
 */
class OrderCityDialog(
    private val selectListener: ((OrderProvince, OrderCity) -> Unit)? = null
) : BaseBottomDialog() {

    /**
     * Both adapters live as long as the dialog and are swapped into the same RecyclerView;
     * provinceAdapter.selectItem is what the city tab guard and the final callback read.
     */
    private val provinceAdapter = OrderProvinceAdapter()
    private val cityAdapter = OrderCityAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_order_select_city, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }

        requireView().findViewById<TextView>(R.id.tv_province).click(scopeProvider) {
            startSelectProvince()
        }

        requireView().findViewById<TextView>(R.id.tv_city).click(scopeProvider) {
            // The city tab stays locked until a province has been picked, since the city list
            // depends on it.
            if (provinceAdapter.selectItem == null) {
                ToastUtils.showShort("请选择省份")
                return@click
            }

            startSelectCity()
        }

        // Show the province tab first, then start fetching; the loader's doOnSubscribe hides the
        // list while the request runs.
        startSelectProvince()
        loadProvinceList()

        provinceAdapter.setOnItemClickListener { _, _, position ->
            val item = provinceAdapter.getItem(position)
            requireView().findViewById<TextView>(R.id.tv_province).text = item.data_name
            // The province is marked before its cities load, so a later tap on the city tab passes
            // the guard and the city callback can read it.
            provinceAdapter.setSelectProvince(item)

            startSelectCity()
            loadCityList(item)
        }

        cityAdapter.setOnItemClickListener { _, _, position ->
            val item = cityAdapter.getItem(position)
            requireView().findViewById<TextView>(R.id.tv_city).text = item.data_name
            // The non-null assertion relies on a province having been chosen, which is the only
            // path that fills the city list.
            selectListener?.invoke(provinceAdapter.selectItem!!, item)
            dismiss()
        }
    }

    /**
     * Fetches cities for the province's data_id; on failure the list is cleared, so cities from an
     * earlier province do not linger.
     */
    private fun loadCityList(item: OrderProvince) {
        // The subscription is bound to scopeProvider through AutoDispose, so it is disposed when
        // that scope ends.
        Api.getCreateOrderCity(item.data_id)
            .flatMap(CityListParser())
            .map(CityListSorter)
            .toMain()
            .doOnSubscribe {
                // Runs when the request starts: the spinner shows and the list hides until success
                // or error restores it.
                requireView().findViewById<View>(R.id.loading_progress).setViewVisible()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<View>(R.id.loading_progress).setViewGone()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewVisible()
                cityAdapter.setList(it)
            }, {
                requireView().findViewById<View>(R.id.loading_progress).setViewGone()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewVisible()
                cityAdapter.setList(emptyList())
                ToastUtils.showShort(it.handlerErrorInfo())
            })
    }

    /**
     * Same flow as loadCityList, but for the province list, which takes no argument.
     */
    private fun loadProvinceList() {
        Api.getCreateOrderProvince()
            .flatMap(ProvinceListParser())
            .map(ProvinceListSorter)
            .toMain()
            .doOnSubscribe {
                requireView().findViewById<View>(R.id.loading_progress).setViewVisible()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewGone()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                requireView().findViewById<View>(R.id.loading_progress).setViewGone()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewVisible()
                provinceAdapter.setList(it)
            }, {
                requireView().findViewById<View>(R.id.loading_progress).setViewGone()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).setViewVisible()
                provinceAdapter.setList(emptyList())
                ToastUtils.showShort(it.handlerErrorInfo())
            })
    }

    /**
     * Highlights the province tab and resets the city label to its placeholder, because the city
     * depends on the province being re-picked.
     */
    private fun startSelectProvince() {
        requireView().findViewById<TextView>(R.id.tv_province).text =
            provinceAdapter.selectItem?.data_name ?: "选择省份"
        requireView().findViewById<TextView>(R.id.tv_province).setTextColor(R.color.colorPrimary.color)
        requireView().findViewById<View>(R.id.line_province).setViewVisible()
        requireView().findViewById<TextView>(R.id.tv_city).text = "选择城市"
        requireView().findViewById<TextView>(R.id.tv_city).setTextColor(R.color.black_33.color)
        requireView().findViewById<View>(R.id.line_city).setViewInvisible()

        // Swapping adapters keeps each adapter's own list, so returning to provinces needs no
        // reload.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(provinceAdapter)
    }

    /**
     * Mirror of startSelectProvince for the city tab; the city label shows the adapter's selected
     * item when there is one.
     */
    private fun startSelectCity() {
        requireView().findViewById<TextView>(R.id.tv_province).setTextColor(R.color.black_33.color)
        requireView().findViewById<View>(R.id.line_province).setViewInvisible()
        requireView().findViewById<TextView>(R.id.tv_city).text =
            cityAdapter.selectItem?.data_name ?: "选择城市"
        requireView().findViewById<TextView>(R.id.tv_city).setTextColor(R.color.colorPrimary.color)
        requireView().findViewById<View>(R.id.line_city).setViewVisible()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(cityAdapter)
    }

    override fun onStart() {
        super.onStart()
        // 弹出时，设置为弹出最大高度
        val behavior =
            BottomSheetBehavior.from(dialog!!.findViewById<View>(R.id.design_bottom_sheet))
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}

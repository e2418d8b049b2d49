/*
 * Shows provinces received through the intent under area header rows, and passes the list back
 * through a companion callback when the right toolbar action is tapped. initData builds one flat
 * items list in which each ShowArea is followed by its provinces, and the same ShowProvince
 * objects sit in both the area's provinceList and items. The activity is on the global bus from
 * initView until onDestroy, and each EventShowCitySelect recomputes flags bottom-up before
 * redrawing.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventShowCitySelect
import com.melrinix.marketing.ui.create.adapter.ShowArea
import com.melrinix.marketing.ui.create.adapter.ShowAreaItem
import com.melrinix.marketing.ui.create.adapter.ShowProvinceItem
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class CreateShowCityActivity : BaseActivity() {
  companion object {
    const val KEY_CITY_LIST = "city_list"
    fun start(context: Context, data: ArrayList<ShowProvince>) {
      AnkoInternals.internalStartActivity(context, CreateShowCityActivity::class.java, arrayOf(KEY_CITY_LIST to data))
    }

    /**
     * Lives in the companion, so it is shared by every instance and must be set before the user
     * confirms; when it is null, save only finishes.
     */
    private var citySelectCallback: ((List<ShowProvince>) -> Unit)? = null
    fun setCitySelectCallback(callback: ((List<ShowProvince>) -> Unit)?) { citySelectCallback = callback }
  }

  /**
   * Holds ShowArea and ShowProvince objects mixed together, and the adapter picks the binder by
   * element class; initView registers binders for only these two classes.
   */
  private val items = mutableListOf<Any>()
  private val itemAdapter: BaseBinderAdapter = BaseBinderAdapter(items)
  override fun getLayoutId(): Int {
    return R.layout.activity_create_show_city
  }

  override fun getMultiStateReplaceView(): View? {
    return null
  }

  override fun getToolbarTitle(): String? {
    return "选择城市"
  }

  override fun initView() {
    MxGlobal.bus.register(this)
    initToolbar {
      right1 {
        (this as TextView).apply {
          text = "确定"
          setViewVisible()
          setTextColor(color(R.color.colorPrimary))
        }.setOnClickListener {
          save()
        }
      }
    }

    itemAdapter.addItemBinder(ShowArea::class.java, ShowAreaItem())
    itemAdapter.addItemBinder(ShowProvince::class.java, ShowProvinceItem())

    findViewById<RecyclerView>(R.id.rvCity).layoutManager = LinearLayoutManager(this)
    findViewById<RecyclerView>(R.id.rvCity).adapter = itemAdapter

  }

  override fun initData() {
    val cityList = (intent.getParcelableArrayListExtra<ShowProvince>(KEY_CITY_LIST) ?: listOf())
    // Group provinces by area, keeping their original order
    val areaMap = mutableMapOf<String, MutableList<ShowProvince>>()
    cityList.forEach {
      val key = it.data_area
      val places = areaMap[key] ?: mutableListOf()
      places.add(it)
      areaMap[key] = places
    }
    areaMap.forEach { entry ->
      val selectAll = entry.value.filter { it.data_is_selected == 1 }.size == entry.value.size
      val aItem = ShowArea(entry.key, selectAll)
      aItem.provinceList = entry.value
      items.add(aItem)
      // Because these are the same objects as in provinceList, onNotifyUpSelect can change the
      // rows by walking the areas.
      items.addAll(entry.value)
    }

    itemAdapter.notifyDataSetChanged()
  }

  fun save() {
    // Returns the provinces in display order, grouped by area, with the flags set by the rows and
    // by the event handler.
    citySelectCallback?.invoke(items.filterIsInstance<ShowProvince>())
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    MxGlobal.bus.unregister(this)
  }

  // Recomputes province and area selection from the selection of their children
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onNotifyUpSelect(event: EventShowCitySelect) {
    val areaItem = items.filterIsInstance<ShowArea>()
    areaItem.forEach { sA ->
      sA.provinceList.forEach {
        // A province counts as selected only when all of its cities are, so one with no cities
        // ends up selected, because 0 equals 0.
        it.data_city_list.filter { it.data_is_selected == 1 }.apply {
          if (size == it.data_city_list.size) {
            it.data_is_selected = 1
          } else {
            it.data_is_selected = 0
          }
        }
      }
      // This runs after the province pass, so area flags use the province flags just computed.
      sA.provinceList.filter { it.data_is_selected == 1 }.apply {
        sA.select = size == sA.provinceList.size
      }
    }
    itemAdapter.notifyDataSetChanged()
  }
}

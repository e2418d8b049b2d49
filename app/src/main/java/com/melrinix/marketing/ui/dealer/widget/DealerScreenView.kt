/*
 * Shows dealer-level and brand filter tabs and publishes the chosen filters as a map stream.
 * initScreenItem must run first to reveal the tabs and wire their clicks, which open a
 * ScreenSimpleSelectDialog or BrandSelector. Each choice updates the matching screen item and
 * calls updateParams, which copies the subject's latest map, sets one key and emits the copy.
 */
package com.melrinix.marketing.ui.dealer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.dealer.DealerSelectBrandRepo
import com.melrinix.marketing.ui.source.dialog.ScreenSimpleSelectDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import razerdp.basepopup.BasePopupWindow

class DealerScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val createParams = hashMapOf<String, String>()

    private val screenParamsState: BehaviorSubject<HashMap<String, String>> =
        BehaviorSubject.createDefault(createParams)

    private val tvLevel: ScreenDealerTextView
    private val tvBrand: ScreenDealerTextView

    fun observeScreenParamsState(): Observable<HashMap<String, String>> {
        // distinctUntilChanged compares maps by content, so picking level A twice emits {level=A}
        // once; picking 全部 first still emits {level=} because it differs from the empty start map.
        return screenParamsState.hide().distinctUntilChanged()
    }

    private val levelItem = DealerLevelScreenItem()
    private val brandItem = DealerBrandScreenItem()

    init {
        val root: View = inflate(context, R.layout.layout_dealer_screen, this)
        tvLevel = root.findViewById(com.example.parallel_import_car.R.id.tv_level)
        tvBrand = root.findViewById(com.example.parallel_import_car.R.id.tv_brand)
        // Both tabs start hidden, so nothing shows until initScreenItem supplies the level list.
        setViewGone(tvLevel)
        setViewGone(tvBrand)
    }

    fun initScreenItem(
        levelList: List<String>,
        brandEnable: Boolean = true
    ) {
        // The 全部 entry is prepended so the dialog offers a way to clear the level filter.
        initLevelItem(mutableListOf<String>().apply {
            add("全部")
            addAll(levelList)
        })

        initBrandItem()

        setViewVisible(tvLevel)
        if (brandEnable) {
            setViewVisible(tvBrand)
        } else {
            setViewGone(tvBrand)
        }
    }

    private fun initLevelItem(list: List<String>) {
        tvLevel.setTitle("经销商等级")
        tvLevel.setOnClickListener {
            // Toggles the tab; a click while the popup is open only unchecks it and opens nothing,
            // and the dismiss listener unchecks it again when the popup closes.
            tvLevel.setChecked(!tvLevel.selfChecked)
            if (tvLevel.selfChecked) {
                ScreenSimpleSelectDialog(context, list, levelItem.selectLevel) { level ->
                    if (level == "全部") {
                        tvLevel.setTitle("经销商等级")
                        levelItem.selectLevel = level
                        updateParams(KEY_DEALER_LEVEL, "")
                    } else {
                        tvLevel.setTitle(level)
                        levelItem.selectLevel = level
                        updateParams(KEY_DEALER_LEVEL, level)
                    }
                }
                    .setAlignBackground(true)
                    .setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tvLevel))
                    .showPopupWindow(tvLevel)
            }
        }
    }

    private fun initBrandItem() {
        tvBrand.setTitle("经营品牌")
        tvBrand.setOnClickListener {
            tvBrand.setChecked(!tvBrand.selfChecked)
            if (tvBrand.selfChecked) {
                // Unchecked at once, so the brand tab does not stay checked while the selector is
                // open and each click opens it.
                tvBrand.setChecked(false)
                BrandSelector(context)
                    .setSelectTarget(false, false)
                    .setShowAllBrand()
                    .setDataProvider(DealerSelectBrandRepo())
                    .setSelectedListener { selectBrand, series, model ->
                        tvBrand.setTitle(if (selectBrand.id.isEmpty()) "经营品牌" else selectBrand.name)
                        brandItem.selectBrand = selectBrand.name
                        brandItem.selectBrandId = selectBrand.id
                        updateParams(KEY_DEALER_BRAND, selectBrand.id)
                    }
                    .start()
            }
        }
    }

    private fun updateParams(key: String, value: String) {
        screenParamsState.updateContent { params ->
            params[key] = value
        }
    }

    fun BehaviorSubject<HashMap<String, String>>.updateContent(event: (params: HashMap<String, String>) -> Unit) {
        // value is never null here because the subject starts with createParams; the copy leaves
        // earlier maps handed to subscribers unchanged.
        value?.let { filterData ->
            val data = HashMap(filterData)
            event.invoke(data)
            onNext(data)
        }
    }

    internal class SimplePopDismissListener(private val tvScreen: ScreenDealerTextView) :
        BasePopupWindow.OnDismissListener() {
        override fun onDismiss() {
            tvScreen.setChecked(false)
        }
    }

    companion object {
        const val KEY_DEALER_BRAND = "brand"
        const val KEY_DEALER_LEVEL = "level"
    }
}

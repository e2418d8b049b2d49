/*
 * Backs a required form row where the user picks a brand, series and model, and shows a guide
 * price for that model. A click asks regionMonitor for a region, opens BrandSelector with a repo
 * built from that region, and the selection listener fills brandModel, updates both text views and
 * pushes the guide price to guideSubject. setDefaultValue fills the same fields and views but
 * never emits on guideSubject. createView must run before setDefaultValue or a selection, because
 * both touch the lateinit price views.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.create.CreateSelectBrandRepo
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.utils.PriceFormat
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ItemBrand : SelectSimpleItem<ItemBrand.BrandModel>() {
    /**
     * One instance for the item's whole life: both setters copy into it field by field, and
     * getValue hands out this same object.
     */
    private val brandModel = BrandModel()

    /**
     * Supplies the region at click time; while it is null, clicks do nothing.
     */
    var regionMonitor: (() -> String)? = null

    private lateinit var layoutGuidePrice: FrameLayout
    private lateinit var tvGuidePrice: TextView

    /**
     * Being a BehaviorSubject, it replays the latest price to late subscribers. It only receives
     * values from the selection listener in onItemClicked.
     */
    private val guideSubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * hide() stops observers from casting back to the subject and pushing values.
     */
    fun observeGuidePrice(): Observable<String> = guideSubject.hide()

    override fun createView(context: Context, parent: ViewGroup): View {
        // The view from super must contain layout_guide_price and tv_guide_price, or findViewById
        // fails when the result is stored in the non-null lateinit fields.
        val view = super.createView(context, parent)
        layoutGuidePrice = view.findViewById(R.id.layout_guide_price)
        tvGuidePrice = view.findViewById(R.id.tv_guide_price)
        return view
    }

    /**
     * Sends names and ids only; guidePrice is not part of the params.
     */
    override fun getParams(): Map<String, Any> {
        return mapOf(
                "data_brand_name" to brandModel.brand,
                "data_brand_id" to brandModel.brandId,
                "data_series_name" to brandModel.series,
                "data_series_id" to brandModel.seriesId,
                "data_model_name" to brandModel.model,
                "data_model_id" to brandModel.modelId
        )
    }

    override fun setDefaultValue(data: BrandModel) {
        brandModel.brand = data.brand
        brandModel.brandId = data.brandId
        brandModel.series = data.series
        brandModel.seriesId = data.seriesId
        brandModel.model = data.model
        brandModel.modelId = data.modelId
        brandModel.guidePrice = data.guidePrice

        // An empty brand clears the text. Otherwise the three names are joined with spaces, e.g.
        // brand "A", series "B", model "C" shows "A B C".
        if(brandModel.brand.isEmpty()){
            tvContent?.text = null
        }else{
            tvContent?.text = "${data.brand} ${data.series} ${data.model}"
        }
        // The price row is hidden for null or "" and shown otherwise. The !! below relies on this
        // check, and the unit suffix is appended after formatting.
        if(brandModel.guidePrice.isNullOrEmpty()){
            layoutGuidePrice.setViewGone()
        }else{
            layoutGuidePrice.setViewVisible()
           tvGuidePrice.text = PriceFormat.formatYuan2w(brandModel.guidePrice!!)+"万"
        }
    }

    override fun getValue(): BrandModel {
        return brandModel
    }

    override fun getHint(): String = "请选择车型"

    override fun getTitle(): String = "车型"
    override fun isRequire(): Boolean = true

    override fun validation(): Boolean {
        // Only the model name is checked, so a non-empty model passes even if brand or series is
        // empty.
        if (brandModel.model.isEmpty()) {
            ToastUtils.showShort("请选择车型")
            return false
        }
        return true
    }

    override fun onItemClicked() {
        if (regionMonitor == null) return
        // In any other context type the click is ignored without feedback.
        if (context is AppCompatActivity) {
            val region = regionMonitor!!()
            // An empty region shows a toast and the selector is not opened.
            if (region.isEmpty()) {
                ToastUtils.showShort("请选择车规")
                return
            }
            BrandSelector(context)
                    .setDataProvider(CreateSelectBrandRepo(region))
                    .setShopGuidePrice()
                    .setSelectedListener { brand, series, model ->
                        if(brand==null||series==null||model==null) return@setSelectedListener
                        brandModel.brand = brand.name
                        brandModel.brandId = brand.id
                        brandModel.series = series.name
                        brandModel.seriesId = series.id
                        brandModel.model = model.name
                        brandModel.modelId = model.id
                        brandModel.guidePrice = model.guidePriceFull

                        tvContent?.text = "${brandModel.brand} ${brandModel.series} ${brandModel.model}"

                        if(brandModel.guidePrice.isNullOrEmpty()){
                            layoutGuidePrice.setViewGone()
                        }else{
                            layoutGuidePrice.setViewVisible()
                            tvGuidePrice.text = PriceFormat.formatYuan2w(brandModel.guidePrice!!)+"万"
                        }
                        // A null price is emitted as "", so subscribers always get a non-null
                        // string.
                        guideSubject.onNext(brandModel.guidePrice ?: "")
                    }
                    .start()
        }
    }

    override fun getLayoutId(): Int =R.layout.item_create_brand

    override fun release() {}

    /**
     * All names and ids default to "", and guidePrice defaults to null, meaning no price is shown.
     */
    class BrandModel(
             var brand: String = "",
             var brandId: String = "",
             var series: String = "",
             var seriesId: String = "",
             var model: String = "",
             var modelId: String = "",
             var guidePrice:String?=null,
            )
}

/*
 * Holds the brand, series and car-model lists and the current selection for a brand picker,
 * loading each list from ISelectBrandRepo and publishing it through Rx subjects. loadBrand turns
 * the flat brand list into header-plus-brand rows, plus a letter-to-row map used by the index bar.
 * loadSeries and loadModel pass their lists through unchanged. Every load shows loading on
 * subscribe, then restores the view on success or shows the mapped error, and is disposed with the
 * view model. Setting a selection property emits a SelectState that names only that field.
 */
package com.melrinix.marketing.ui.brand

import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class SelectBrandViewModel(
    private val repository: ISelectBrandRepo,
) : BaseViewModel() {
    /**
     * Publish rather than behavior, so a subscriber sees only the selections made after it
     * subscribed.
     */
    private val selectState = PublishSubject.create<SelectState>()
    var selectBrand: SelectBrand? = null
        set(value) {
            field = value
            // Only the field being set is passed; the other fields take SelectState's defaults.
            selectState.onNext(SelectState(selectBrand = value))
        }
    var selectSeries: SelectSeries? = null
        set(value) {
            field = value
            selectState.onNext(SelectState(selectSeries = value))
        }
    var selectModel: SelectCarModel? = null
        set(value) {
            field = value
            selectState.onNext(SelectState(selectModel = value))
        }

    fun observeSelectState(): Observable<SelectState> = selectState.hide()

    //品牌列表
    private val brandModel = BrandListState()
    private val brandState = PublishSubject.create<BrandListState>()
    fun observeBrandState(): Observable<BrandListState> = brandState.hide()
    fun observeSeriesListState(): Observable<List<SelectSeriesType>> = seriesTypeState.hide()
    fun observeModelListState(): Observable<List<SelectCarModel>> = modelListState.hide()
    /**
     * Returns -1 when no group exists for the letter.
     */
    fun findLetterPosition(letter: String): Int = brandModel.indexPosition[letter] ?: -1
    fun loadBrand() {
        repository.getBrandList()
            .map {
                // The same BrandListState is reused across loads, so it is cleared first.
                brandModel.clear()
                it.withIndex().forEach {
                    val BrandnMatePosition = it.index
                    val brand = it.value
                    val letter = brand.firstLetter
                    // Grouping assumes the input is sorted by firstLetter. A brand whose letter
                    // was already seen is appended where it stands, not under its earlier header.
                    if (brandModel.indexPosition.containsKey(letter)) { //存在了
                        brandModel.items.add(brand)
                    } else {
                        brandModel.letterItems.add(letter)  //添加索引
                        brandModel.items.add(SelectBrand.createHeader(letter))  //添加头
                        brandModel.items.add(brand)
                        // At this point this only marks the letter as seen; the pass below
                        // replaces it with the header's row index.
                        brandModel.indexPosition[letter] = BrandnMatePosition
                    }
                }
                // Example: Audi(A), Alfa(A), BMW(B) give the rows [A, Audi, Alfa, B, BMW], so B
                // maps to row 3 instead of its source index 2.
                brandModel.items.withIndex().forEach<IndexedValue<SelectBrand>> {
                    if (it.value.isHeader) {
                        brandModel.indexPosition[it.value.firstLetter] = it.index
                    }
                }
                brandModel
            }
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                restoreView()
                brandState.onNext(it)
            }, {
                showError(it.handlerErrorInfo())
            })
    }


    //系列列表
    private val seriesTypeState = BehaviorSubject.createDefault(listOf<SelectSeriesType>())
    /**
     * seriesTypeState starts as an empty list and replays the latest list to each new subscriber;
     * modelListState below does the same.
     */
    fun loadSeries(brandId: String) {
        repository.getSeriesList(brandId)
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                restoreView()
                seriesTypeState.onNext(it)
            }, {
                showError(it.handlerErrorInfo())
            })
    }

    //车型列表
    private val modelListState = BehaviorSubject.createDefault(listOf<SelectCarModel>())
    fun loadModel(seriesId: String) {
        repository.getModelList(seriesId)
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                restoreView()
                modelListState.onNext(it)
            }, {
                showError(it.handlerErrorInfo())
            })
    }
}

/*
 * Loads pages of source cars through the repository and pulls the screen filter options out of
 * each response. getList turns every response into a page of cars paired with a SourceScreenModel.
 * onCompanionObjectLoaded pushes that model to subscribers of observeScreenModel.
 */
package com.melrinix.marketing.ui.source.adapter

import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.model.SourceScreenModel
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.source.model.ISourceListRepo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.HashMap

class SourceListViewModel(private val repository: ISourceListRepo) :
    BaseListViewModel<SimpleCar>() {

    /**
     * A PublishSubject keeps no value, so an observer that subscribes after page 1 has loaded
     * misses those options until page 1 loads again.
     */
    private val screenModelState = PublishSubject.create<SourceScreenModel>()

    fun observeScreenModel(): Observable<SourceScreenModel> =
        screenModelState.hide().distinctUntilChanged()

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<SimpleCar>> {
        // The page size is fixed at 20 per request.
        return repository.getSourceList(currentPage, 20, params).map {
            val carList = it.data_car_list
            for (carItem in carList) {
                // Each car builds its tag list here, before the page is returned.
                carItem.initTagList()
            }
            PageModel<SimpleCar>(
                carList,
                it.run {
                    SourceScreenModel(
                        data_special_car_type_list,
                        data_external_color_list,
                        data_interior_color_list,
                        data_source_region_list,
                        data_vehicle_year_list,
                        data_sales_status_list,
                        data_emission_standard_list
                    )
                }
            )
        }
    }

    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        // Screen filter options are only published from the first page
        if (currentPage == 1 && any is SourceScreenModel) {
            screenModelState.onNext(any)
        }
    }
}

/*
 * Loads the active company car list page by page, 20 items per page, filtered by the port and
 * dealer ids taken from the parameter map. A failed HTTP response becomes an MxHttpException whose
 * message comes from the parsed error body. Each page pairs the car list with the whole response.
 * Only the first page's response is pushed to observers of the company state.
 */
package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class ActiveCompanyCarViewModel : BaseListViewModel<ActiveCarModel>() {
    /**
     * A key missing from params is passed to the request as null.
     */
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ActiveCarModel>> =
        Api.getActiveCompanyCarList(currentPage, 20, params[KEY_PARAM_PORT], params[KEY_PARAM_DEALER])
            .flatMap {
                if (it.isSuccessful)
                    // A null body is replaced by a reflectively created empty instance, so the map
                    // below never receives null.
                    Single.just(it.body() ?: CompanyActiveModel::class.java.newInstance())
                else {
                    val string = it.errorBody()?.string()
                    if (string == null)
                        // Without an error body there is nothing to parse, so a fixed message is
                        // used.
                        Single.error(MxHttpException("网络异常"))
                    else {
                        val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .map {
                // The full response travels with the list as the page's companion object.
                PageModel(it.data_car_list, it)
            }

    /**
     * A PublishSubject keeps no value, so a subscriber added late misses earlier emissions.
     */
    private val companyState = PublishSubject.create<CompanyActiveModel>()

    fun observeCompanyState(): Observable<CompanyActiveModel> = companyState.hide()

    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        // Limiting this to page 1 stops later pages from emitting the company state again.
        if (currentPage == 1 && any is CompanyActiveModel) {
            companyState.onNext(any)
        }
    }
}

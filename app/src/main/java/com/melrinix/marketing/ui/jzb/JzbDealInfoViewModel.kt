/*
 * Loads pages of deal records for the filters in params and turns each HTTP response into either
 * its body or an MxHttpException. The successful response is wrapped with its record list into a
 * PageModel for the list base class. When the base class reports the loaded object for page 1, the
 * deal type list from that object is pushed to observers of observeDealTypeList.
 */
package com.melrinix.marketing.ui.jzb

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.jzb.adapter.JzbAccountDetail
import com.melrinix.marketing.ui.jzb.adapter.JzbDeal
import com.melrinix.marketing.ui.jzb.adapter.JzbDealType
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class JzbDealInfoViewModel: BaseListViewModel<JzbDeal>() {
    /**
     * A PublishSubject does not replay, so an observer that subscribes after page 1 has loaded
     * gets no type list until page 1 loads again.
     */
    private val dealTypeListStatus = PublishSubject.create<List<JzbDealType>>()

    fun observeDealTypeList() = dealTypeListStatus.hide()

    /**
     * Filter keys missing from params are passed to the API as null; the page size is fixed at 20.
     */
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<JzbDeal>> {
        return Api.getJzbDealList(
            currentPage, 20,
            params["accountType"],
            params["type"],
            params["createdTime"],
            params["recordType"]
        ).flatMap {
            // Unwrap the body, or turn the error body into an MxHttpException
            if (it.isSuccessful) {
                // A null body is replaced by an instance built through its no-argument
                // constructor.
                Single.just(
                    it.body() ?: JzbAccountDetail::class.java.newInstance()
                )
            } else {
                // If there is no error body or its text is null, the second fixed message is used
                // instead of a parsed one.
                it.errorBody()?.string()?.let {
                    val errorBody = Gson().fromJson(it, ErrorBody::class.java)
                    Single.error(
                        MxHttpException(errorBody.message ?: "出错了")
                    )
                } ?: Single.error(
                    MxHttpException("网络异常")
                )
            }
        }.map {
            // The full response object is passed to PageModel together with its record list.
            PageModel(it.data_record_list, it) as MxPage<JzbDeal>
        }
    }


    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        // Later pages do not emit the type list again.
        if (currentPage == 1) {
            if (any is JzbAccountDetail) {
                dealTypeListStatus.onNext(any.data_type_list)
            }
        }
    }
}

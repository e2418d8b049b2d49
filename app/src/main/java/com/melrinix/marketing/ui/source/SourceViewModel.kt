/*
 * Loads the brand list from the API, groups it into first-letter sections with header rows, and
 * publishes the result to observers. In loadSourceBrand, flatMap turns a failed HTTP response into
 * an MxHttpException. Then map rebuilds the shared brandModel, and subscribe pushes it through
 * brandState or reports the error. brandModel is one mutable instance reused across loads, so
 * findLetterPosition always reads the sections from the most recent build. Because brandState is a
 * PublishSubject with no replay, observers must subscribe through observeBrandState before a load
 * completes.
 */
package com.melrinix.marketing.ui.source

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.source.adapter.SourceBrand
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SourceViewModel : BaseViewModel() {
    private val brandModel = SourceBrandState()
    private val brandState = PublishSubject.create<SourceBrandState>()

    fun observeBrandState(): Observable<SourceBrandState> = brandState.hide()

    fun findLetterPosition(letter: String): Int {
        // Returns -1 when no header exists for the letter, including before the first load
        // finishes.
        return brandModel.indexPosition[letter] ?: return -1
    }

    fun loadSourceBrand(refresh: Boolean) {
        Api.getMarketBrand()
                .flatMap { response ->
                    if (response.isSuccessful) {
                        // A successful response with a null body becomes an empty list, so an
                        // empty state is still published.
                        Observable.just(response.body() ?: emptyList())
                    } else {
                        // The error body is read as ErrorBody JSON; any exception thrown while
                        // parsing inside flatMap ends up in the subscribe error callback.
                        val body = response.errorBody()?.string()
                        if (body == null) {
                            Observable.error<List<SourceBrand>>(MxHttpException("网络异常"))
                        } else {
                            val errorObj = Gson().fromJson(body, ErrorBody::class.java)
                            Observable.error<List<SourceBrand>>(MxHttpException(errorObj.message ?: "出错了"))
                        }
                    }
                }
                .map { list ->
                    brandModel.clear()

                    // Brands sharing a first letter must arrive next to each other, because a
                    // letter seen before only appends the brand after whatever row was added last.
                    list.forEachIndexed { index, brand ->
                        val data_first_letter = brand.data_first_letter

                        if (brandModel.indexPosition.containsKey(data_first_letter)) {
                            //已经包含该首字母
                            brandModel.items.add(brand)
                        } else {
                            brandModel.letterItems.add(data_first_letter)
                            brandModel.items.add(SourceBrand.createHeader(data_first_letter))
                            brandModel.items.add(brand)
                            // This index is the position in the source list, not in items; the
                            // second pass below overwrites it. Example: [A1, A2, B1] becomes items
                            // [hA, A1, A2, hB, B1], so B goes from 2 to 3.
                            brandModel.indexPosition[data_first_letter] = index
                        }
                    }

                    //按表头在列表中的实际位置重新记录首字母索引
                    brandModel.items.forEachIndexed { index, brand ->
                        if (brand.isHeader) {
                            brandModel.indexPosition[brand.data_first_letter] = index
                        }
                    }
                    // The same brandModel object is emitted on every load, not a copy.
                    brandModel
                }
                .doOnSubscribe {
                    // Refresh loads skip the loading view; only a non-refresh load shows it.
                    if (!refresh) {
                        showLoading()
                    }
                }
                .`as`<ObservableSubscribeProxy<SourceBrandState>>(AutoDispose.autoDisposable(this))
                .subscribe(
                        {
                            // restoreView runs before the state is published, so the content view
                            // is back before observers update it.
                            restoreView()
                            brandState.onNext(it)
                        },
                        {
                            showError(handlerErrorInfo(it))
                        })
    }
}

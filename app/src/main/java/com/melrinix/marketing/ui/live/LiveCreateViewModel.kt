/*
 * Loads the live tags once, as soon as the view model is created, with a loading dialog up while
 * the request runs. A failed response becomes an MxHttpException carrying the server's message.
 * The tags are kept in a BehaviorSubject, so a subscriber that arrives late still gets the latest
 * list.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.create.base.BaseUploadViewModel
import com.melrinix.marketing.ui.live.adapter.LiveTag
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class LiveCreateViewModel : BaseUploadViewModel() {
    private val liveTagState: BehaviorSubject<List<LiveTag>> = BehaviorSubject.create()

    init {
        Api.getLiveTag().flatMap { response ->
            if (response.isSuccessful)
                // A successful response with a null body counts as an empty tag list.
                Single.just(response.body() ?: arrayListOf())
            else {

                // The error body is parsed as ErrorBody JSON. A missing message falls back to
                // "出错了", and a missing body falls back to "网络异常".
                response.errorBody()?.string()?.let {
                    Single.error(
                            Gson().fromJson(it, ErrorBody::class.java).let {
                                MxHttpException(it.message ?: "出错了")
                            }
                    )
                }
                        ?: Single.error(MxHttpException("网络异常"))

            }
        }
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .autoDisposable(this).subscribe({
                    dismissDialog()
                    liveTagState.onNext(it)
                }, {
                    // On failure the subject never emits, so observers of the tags get nothing.
                    showErrorDialog(handlerErrorInfo(it))
                })
    }


    fun observeLiveTag(): Observable<List<LiveTag>> {
        // hide() exposes the subject read-only, so callers cannot push tags into it.
        return liveTagState.hide()
    }

}

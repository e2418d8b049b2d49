/*
 * Resolves a port id for a selected city and broadcasts it to observers. changeCity uses a
 * supplied non-empty id directly; otherwise it asks the server for the city's id first. A failed
 * lookup shows an error dialog and emits nothing.
 */
package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.CommonPort
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class ActiveViewModel : BaseViewModel() {
    /**
     * A BehaviorSubject replays the latest id, so a new subscriber receives the current port at
     * once.
     */
    private val portChangeEvent = BehaviorSubject.create<String>()

    /**
     * Selecting the same port twice in a row produces only one event.
     */
    fun observePortChangeEvent(): Observable<String> = portChangeEvent.hide().distinctUntilChanged()

    fun changeCity(city: String, portId: String?) {
        // A null or empty id means the port must be looked up by city name.
        if (portId.isNullOrEmpty()) {
            Api.getPortId(city)
                .flatMap {
                    if (it.isSuccessful)
                        // An empty instance stands in for a null body; its portId is then emitted
                        // as is.
                        Single.just(it.body() ?: CommonPort::class.java.newInstance())
                    else {
                        val string = it.errorBody()?.string()
                        if (string == null)
                            Single.error(MxHttpException("网络异常"))
                        else {
                            val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                            Single.error(MxHttpException(errorBody.message ?: "出错了"))
                        }
                    }
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe(
                    {
                        portChangeEvent.onNext(it.portId)
                    },
                    {
                        // Errors become a dialog, and portChangeEvent stays unchanged.
                        showErrorDialog(it.handlerErrorInfo())
                    }
                )
        } else {
            // A known id is emitted directly, without a network call.
            portChangeEvent.onNext(portId)
        }
    }
}

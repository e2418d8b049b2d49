/*
 * Loads the inner-camera listing for the port, camera type and search text held in params, and
 * publishes it as one InnerCameraBean. getData calls Api.getInnerCamera, turns an unsuccessful
 * HTTP response into an MxHttpException, then regroups the dealer list by data_port_space before
 * pushing the result into cameraState. Callers fill params with putParams and subscribe through
 * observeCameraInnerList before calling getData.
 */
package com.melrinix.marketing.ui.camera

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.camera.adapter.InnerCameraBean
import com.melrinix.marketing.ui.camera.adapter.InnerCameraShop
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class InnerCameraViewModel : BaseViewModel() {

    /**
     * There is no replay, so a result emitted before anyone subscribes is lost.
     */
    private val cameraState: PublishSubject<InnerCameraBean> = PublishSubject.create()

    /**
     * getData reads only key_port_id, key_camera_type and key_search, and any absent key is sent
     * as null.
     */
    val params = HashMap<String, String?>()
    fun putParams(vararg pairs: Pair<String, String?>) {
        params.putAll(pairs)
    }


    fun observeCameraInnerList(): Observable<InnerCameraBean> {
        return cameraState.hide()
    }


    fun getData() {
        val portId = params["key_port_id"]
        val cameraType = params["key_camera_type"]
        val search = params["key_search"]

        Api.getInnerCamera(1, Integer.MAX_VALUE, portId, cameraType, search)
            .flatMap {
                // The message from the error JSON, or a fixed fallback text, becomes the
                // exception, and an empty error body gets a message of its own.
                if (it.isSuccessful) {
                    Single.just(it.body() ?: InnerCameraBean::class.java.newInstance())
                } else {
                    val errorJson = it.errorBody()?.string()
                    if (errorJson != null) {
                        val errorBody: ErrorBody = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    } else {
                        Single.error(MxHttpException("网络异常"))
                    }
                }
            }
            .map { bean ->
                val shops = ArrayList<InnerCameraShop>()

                // Group shops by port space, each group preceded by a header entry
                val map = LinkedHashMap<String, MutableList<InnerCameraShop>>()
                // Dealers A(X), B(Y), C(X) become header X, A, C, header Y, B, because insertion
                // order keeps the first-seen spaces first.
                bean.data_dealer_list.forEach {
                    map.getOrPut(it.data_port_space) { ArrayList() }.add(it)
                }
                map.forEach { (data_port_space, innerCameraShop) ->
                    shops.add(InnerCameraShop("", "", data_port_space, true))
                    shops.addAll(innerCameraShop)
                }
                InnerCameraBean(
                    bean.data_hls_output_url,
                    bean.data_cover_image_url,
                    shops
                )
            }
            .`as`(AutoDispose.autoDisposable<InnerCameraBean>(this))
            .subscribe({
                cameraState.onNext(it)
            }, {
                // Failures from the request, the error parsing or the mapping all end in this
                // dialog, and the subject is not notified.
                showErrorDialog(handlerErrorInfo(it))
            })
    }


}

/*
 * Implements ICreateCarRepository on top of Api. Each network method takes a stream of HTTP
 * responses and flatMaps it into either the response body or an MxHttpException. When a successful
 * response has no body, the result is an object created by reflection, or an empty list for
 * cities. When a failed response has no error body, the message is the network error text.
 * Otherwise the message comes from the error JSON's message field, falling back to a generic text.
 * commitCost sends no request.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import io.reactivex.Observable
import io.reactivex.Single

@Deprecated("发布海外车使用 (不用了)")
class CreateAbroadCarRepository : ICreateCarRepository {
    override fun getEditConstants(type: Int, id: String?): Observable<CreateCarConstants> {
        // The type argument is not used; the fixed value 2 is always sent instead.
        return Api.getCreateConstants(2, id)
            .flatMap {
                if (it.isSuccessful) {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // exception is thrown inside flatMap and ends the stream as an error.
                    Observable.just(it.body() ?: CreateCarConstants::class.java.newInstance()!!)
                } else {
                    val error = it.errorBody()?.string()
                    if (error == null) Observable.error(MxHttpException("网络异常"))
                    else {
                        // If the error text is not valid JSON, fromJson throws, and that
                        // exception, not an MxHttpException, reaches the subscriber.
                        val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                        // For example, an error body of {"message":null} produces MxHttpException
                        // with the text 出错了.
                        Observable.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
    }

    override fun getCarDetail(id: String): Observable<CarDetailsBean> {
        return Api.getCarDetailInfo(id)
            .flatMap {
                if (it.isSuccessful) {
                    Observable.just(it.body() ?: CarDetailsBean::class.java.newInstance()!!)
                } else {
                    val error = it.errorBody()?.string()
                    if (error == null) Observable.error(MxHttpException("网络异常"))
                    else {
                        val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                        Observable.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
    }

    override fun commitCar(params: Map<String, *>): Single<CreateResult> {
        // The cast only changes the static type; the values in params are not checked here.
        return Api.createAbroadCar(params as Map<String, Any>)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: CreateResult::class.java.newInstance()!!)
                } else {
                    val error = it.errorBody()?.string()
                    if (error == null) Single.error(MxHttpException("网络异常"))
                    else {
                        val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
    }

    override fun commitCost(params: Map<String, *>): Single<Any> {
        // This returns a plain Any at once without any request, so a cost commit through this
        // repository always succeeds.
        return Single.just(Any())
    }

    override fun getCarShowCity(id: String?): Observable<ArrayList<ShowProvince>> {
        // The response stream is handled as a Single, so both branches build Singles, and the
        // result is turned into an Observable afterwards.
        return Api.getSaleCityList(id)
            .flatMap {
                if (it.isSuccessful) {
                    // A missing body becomes an empty list, which the final map copies into an
                    // empty ArrayList.
                    Single.just(it.body() ?: emptyList<ShowProvince>())
                } else {
                    val error = it.errorBody()?.string()
                    if (error == null) Single.error(MxHttpException("网络异常"))
                    else {
                        val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .toObservable()
            .map { ArrayList(it) }
    }
}

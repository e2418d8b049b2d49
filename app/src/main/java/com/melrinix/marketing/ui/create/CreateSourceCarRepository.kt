/*
 * Fetches and submits car data through Api and turns each HTTP response into an Rx stream that
 * either emits a model or fails with MxHttpException. The first four methods share the same
 * unwrapping: a successful response emits its body, or a default when the body is null; a failed
 * one emits an error whose message comes from the JSON error body, or a fixed text when there is
 * no error body or no message. commitCost leaves that handling to parseIgnoreResult.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince

import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException

import io.reactivex.Observable
import io.reactivex.Single

class CreateSourceCarRepository : ICreateCarRepository {
  override fun getEditConstants(
    type: Int,
    id: String?
  ): Observable<CreateCarConstants> {
    return Api.getCreateConstants(
        1,
        id
    )
        .flatMap {
          if (it.isSuccessful) {
            // newInstance needs a public no-argument constructor on the model; without one, the
            // reflective call throws inside flatMap and the stream fails with that exception.
            Observable.just(
                it.body() ?: CreateCarConstants::class
                    .java.newInstance()
            )
          } else {
            // string() consumes the error body, so it is read once here and kept in error.
            val error = it.errorBody()
                ?.string()
            if (error == null) {
              Observable.error(
                  MxHttpException(
                      "网络异常"
                  )
              )
            } else {
              // Parsing runs inside flatMap, so an error body that is not valid JSON makes the
              // stream fail with Gson's exception rather than an MxHttpException.
              val fromJson = Gson().fromJson(
                  error,
                  ErrorBody::class.java
              )
              Observable.error(
                  MxHttpException(
                      fromJson.message ?: "出错了"
                  )
              )
            }

          }
        }
  }

  override fun getCarDetail(id: String): Observable<CarDetailsBean> {
    return Api.getCarDetailInfo(id)
        .flatMap {
          if (it.isSuccessful) {
            Observable.just(
                it.body() ?: CarDetailsBean::class
                    .java.newInstance()
            )
          } else {
            val error = it.errorBody()
                ?.string()
            if (error == null) {
              Observable.error(
                  MxHttpException(
                      "网络异常"
                  )
              )
            } else {
              val fromJson = Gson().fromJson(
                  error,
                  ErrorBody::class.java
              )
              Observable.error(
                  MxHttpException(
                      fromJson.message ?: "出错了"
                  )
              )
            }

          }
        }
  }

  override fun getCarShowCity(id: String?): Observable<ArrayList<ShowProvince>> {
    // Api.getSaleCityList yields a Single, so the branches build Singles; the result is then
    // turned into an Observable and copied into an ArrayList to match the declared return type.
    return Api.getSaleCityList(id)
      .flatMap {
        if (it.isSuccessful) {
          Single.just(
            it.body() ?: listOf<ShowProvince>()
          )
        } else {
          val error = it.errorBody()
            ?.string()
          if (error == null) {
            Single.error(
              MxHttpException(
                "网络异常"
              )
            )
          } else {
            val fromJson = Gson().fromJson(
              error,
              ErrorBody::class.java
            )
            Single.error(
              MxHttpException(
                fromJson.message ?: "出错了"
              )
            )
          }
        }
      }.toObservable().map { ArrayList(it) }
  }

  /**
   * Uses the same unwrapping as the methods above, but as a Single, so callers get exactly one
   * result or one error.
   */
  override fun commitCar(params: Map<String, Any?>): Single<CreateResult> {
    return Api.createSourceCar(params)
        .flatMap {
          if (it.isSuccessful) {
            Single.just(
                it.body() ?: CreateResult::class.java.newInstance()
            )
          } else {
            val error = it.errorBody()
                ?.string()
            if (error == null) {
              Single.error(
                  MxHttpException("网络异常")
              )
            } else {
              val fromJson = Gson().fromJson(
                  error,
                  ErrorBody::class.java
              )
              Single.error(
                  MxHttpException(
                      fromJson.message ?: "出错了"
                  )
              )
            }

          }
        }

  }

  override fun commitCost(params: Map<String, Any?>): Single<Any> {
    // Response handling is passed to parseIgnoreResult instead of being done inline.
    return Api.addCarCost(params)
        .parseIgnoreResult()
  }
}

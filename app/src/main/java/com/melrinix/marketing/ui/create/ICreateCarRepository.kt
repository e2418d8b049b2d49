/*
 * Declares the data operations for creating a car: edit constants by type and optional id, a car's
 * details, submitting a car or its costs as key-value maps, and a car's display cities as a
 * ShowProvince list.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.ShowProvince

import io.reactivex.Observable
import io.reactivex.Single

interface ICreateCarRepository {

    fun getEditConstants(type : Int, id : String?): Observable<CreateCarConstants>

    fun getCarDetail(id : String) : Observable<CarDetailsBean>

    fun commitCar(params: Map<String, Any?>) : Single<CreateResult>

    fun commitCost(params : Map<String, Any?>) : Single<Any>

    fun getCarShowCity(id : String?) : Observable<ArrayList<ShowProvince>>
}

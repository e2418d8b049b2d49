/*
 * Backs the create/edit car screen. initConstantsData loads form constants together with the car's
 * details (or an empty car when there is no id) and publishes the pair on dataSubject.
 * createStepState tracks which of the two form steps is shown. commit sends the accumulated params
 * and, for anything other than EDIT, then sends costParams tagged with the new car's id. Both
 * paths finish by emitting the server result on createResultState. Loading and error dialogs come
 * from BaseUploadViewModel and wrap each network call.
 */
package com.melrinix.marketing.ui.create

import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.model.CarDetailsBean
import com.melrinix.marketing.ui.create.base.BaseUploadViewModel
import com.melrinix.marketing.ui.create.base.CreateResult
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.state.CreateMediaType
import com.melrinix.marketing.ui.create.state.CreateStep
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.upload.UploadCallback
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class CreateCarViewModel(
    private val repository: ICreateCarRepository,
    val createType: CarCreateType,
    val actionType: CarActionType,
    val mCarId: String?
) : BaseUploadViewModel(), UploadCallback<UploadBean, String> {

    /**
     * Filled through putParams and sent whole to commitCar, so a key put twice keeps only its last
     * value.
     */
    val params = hashMapOf<String, Any?>()
    /**
     * Only sent when actionType is not EDIT, after commit adds the "carSourceId" key.
     */
    val costParams = hashMapOf<String, Any?>()

    /**
     * A BehaviorSubject replays the last loaded pair, so an observer that subscribes after loading
     * finishes still receives the form data.
     */
    private val dataSubject: BehaviorSubject<Pair<CreateCarConstants, CarDetailsBean>> =
        BehaviorSubject.create()
    /**
     * Starts at BASIC, so every new step observer immediately gets BASIC.
     */
    private val createStepState = BehaviorSubject.createDefault(CreateStep.BASIC)

    @Deprecated(message = "改版不用了,简化流程")
    private val sourceMediaType: BehaviorSubject<CreateMediaType> = BehaviorSubject.create()

    /**
     * A PublishSubject does not replay, so only observers subscribed when a commit finishes see
     * its result.
     */
    private val createResultState: PublishSubject<CreateResult> = PublishSubject.create()
    fun putParams(vararg pairs: Pair<String, Any?>) {
        params.putAll(pairs)
    }


    fun observeCreateResultState(): Observable<CreateResult> {
        return createResultState.hide()
    }

    fun observeDataSubject(): Observable<Pair<CreateCarConstants, CarDetailsBean>> {
        return dataSubject.hide()
    }

    fun observeCreateStep(): Observable<CreateStep> {
        // distinctUntilChanged hides repeats, so calling lastStep while already on BASIC emits
        // nothing.
        return createStepState.hide().distinctUntilChanged()
    }

    @Deprecated(message = "改版不用了,简化流程")
    fun observeSourceMediaType(): Observable<CreateMediaType> {
        return sourceMediaType.hide().distinctUntilChanged()
    }

    @Deprecated(message = "改版不用了,简化流程")
    fun changeMediaType(mediaType: CreateMediaType) {
        sourceMediaType.onNext(mediaType)
    }

    fun initConstantsData(type: Int, carId: String?) {
        // zip waits for both sources and pairs their first items, so an error from either one
        // fails the whole load and dataSubject gets nothing.
        val configConstant = repository.getEditConstants(type, carId)
        // A null or empty carId means a new car, so no details request is made and an empty bean
        // is paired instead.
        val carDetails = if (carId.isNullOrEmpty())
            Observable.just(CarDetailsBean.empty()) else repository.getCarDetail(carId)
        val zipObs = Observable.zip<CreateCarConstants, CarDetailsBean, Pair<CreateCarConstants, CarDetailsBean>>(
            configConstant, carDetails, BiFunction<CreateCarConstants, CarDetailsBean, Pair<CreateCarConstants, CarDetailsBean>>
            { constants, car ->
                Pair(constants, car)
            })
        // The loading dialog opens on subscribe and is dismissed only on success; on failure
        // showErrorDialog is shown instead.
        zipObs.doOnSubscribe {
            showLoadingDialog()
        }.autoDisposable(this).subscribe({
            dismissDialog()
            dataSubject.onNext(it)
        }, {
            showErrorDialog(it.handlerErrorInfo())
        })
    }


    /**
     * Toggles between the two steps: BASIC goes to SPECIAL, and SPECIAL goes back to BASIC; any
     * other value is left unchanged.
     */
    fun nextStep() {
        when (createStepState.value) {
            null -> {
                createStepState.onNext(CreateStep.BASIC)
            }
            CreateStep.BASIC -> {
                createStepState.onNext(CreateStep.SPECIAL)
            }
            CreateStep.SPECIAL -> {
                createStepState.onNext(CreateStep.BASIC)
            }
            else -> {
            }
        }
    }

    fun lastStep() {
        createStepState.onNext(CreateStep.BASIC)
    }

    /**
     * Edits finish after one request; other actions chain a second request for the cost price and
     * emit the first request's result only after that succeeds.
     */
    fun commit() {
        repository.commitCar(params)
            .doOnSubscribe {
                showLoadingDialog()
            }.autoDisposable(this)
            .subscribe({ result ->
                if (actionType == CarActionType.EDIT) {
                    dismissDialog()
                    createResultState.onNext(result)
                } else {
                    // For example, if commitCar returns data_id "42", commitCost receives
                    // costParams with carSourceId = "42".
                    costParams["carSourceId"] = result.data_id
                    // The event is posted before the cost request, so listeners hear about the new
                    // car even if commitCost later fails.
                    MxGlobal.bus.post(EventCreateNewCar())
                    repository.commitCost(costParams)
                        .autoDisposable(this)
                        .subscribe({
                            //成本价新增
                            dismissDialog()
                            createResultState.onNext(result)
                        }, {
                            showErrorDialog(it.handlerErrorInfo())
                        })
                }
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

}

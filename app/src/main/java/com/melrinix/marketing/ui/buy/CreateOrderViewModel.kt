/*
 * Loads the data for an order form, submits the order, and runs a two-step JZB earnest payment,
 * reporting results through Rx subjects. getCarInfo fetches creation constants and car details
 * together, stores the car's payment type in carType, and emits the pair to observeCarInfo.
 * createOrder needs carType, so it does nothing until getCarInfo has succeeded. It sends the
 * params map, filled through putParams, to the repository. startCreateJzbOrder shows an account
 * dialog and then calls jzbActionPayEarnest. A confirmed code pushes a CreateOrderModel onto the
 * same stream that createOrder feeds.
 */
package com.melrinix.marketing.ui.buy

import com.melrinix.marketing.model.CarDetailShow
import com.melrinix.marketing.model.CreateOrderModel
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqConfirmJzbPayEarnestAuthCode
import com.melrinix.marketing.request.ReqGetJzbPayEarnestAuthCode
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.create.model.CreateCarConstants
import com.melrinix.marketing.ui.order2.dialog.OrderJzbAuthDialog
import com.melrinix.marketing.ui.order2.dialog.OrderJzbPayDialog
import com.melrinix.marketing.ui.order2.model.ResultOrderPayEarnest
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

class CreateOrderViewModel(
    private val repository: ICreateOrderRepository,
    private val buyType: BuyType,
    private val mainId: String
) : BaseViewModel() {

    /**
     * Set only in getCarInfo's success handler; while null, createOrder returns without a request.
     */
    private var carType: CarCreateType? = null
    /**
     * Holds caller entries from putParams plus carId or outTradeNo added by createOrder. The JZB
     * path also reads orderRemark and pickUpCarLastTime from it.
     */
    val params = HashMap<String, Any?>()

    fun putParams(vararg pairs: Pair<String, Any?>) {
        params.putAll(pairs)
    }

    private val carInfoSubject =
        PublishSubject.create<Pair<CreateCarConstants, CarDetailShow>>()

    fun observeCarInfo(): Observable<Pair<CreateCarConstants, CarDetailShow>> {
        // An identical constants/details pair, compared by Pair equality, is not re-emitted to
        // subscribers.
        return carInfoSubject.hide().distinctUntilChanged()
    }

    /**
     * Both createOrder and the JZB confirmation emit here; as a PublishSubject it only delivers to
     * observers already subscribed.
     */
    internal val createOrderResult = PublishSubject.create<CreateOrderModel>()

    fun observeOrderResult(): Observable<CreateOrderModel> {
        return createOrderResult.hide()
    }

    fun getCarInfo() {
        // A successful response with no body becomes a new instance made by reflection. A failed
        // one becomes an MxHttpException carrying the ErrorBody message, or a fixed text when
        // there is no error body or no message.
        val creatorConstants = Api
            .getCreateConstants(1, "")
            .flatMap {
                if (it.isSuccessful) {
                    Observable.just(it.body() ?: CreateCarConstants::class.java.newInstance())
                } else {
                    val json = it.errorBody()?.string()
                    if (json == null) {
                        Observable.error(MxHttpException("网络异常"))
                    } else {
                        Observable.error(
                            MxHttpException(
                                Gson().fromJson(json, ErrorBody::class.java).message ?: "出错了"
                            )
                        )
                    }
                }
            }
        val carInfo = repository.getCarDetailInfo(mainId).toObservable()
        // zip emits only once both requests succeed; the first error from either goes to
        // showError.
        Observable
            .zip(creatorConstants, carInfo, BiFunction { t1, t2 -> t1 to t2 })
            .doOnSubscribe { showLoading() }
            .autoDisposable(this)
            .subscribe({
                restoreView()
                // A data_payment_type equal to JZB_SOURCE.id selects JZB_SOURCE; any other value,
                // null included, selects SIMPLE_SOURCE.
                carType = if (it.second.data_payment_type == CarCreateType.JZB_SOURCE.id)
                    CarCreateType.JZB_SOURCE else CarCreateType.SIMPLE_SOURCE
                carInfoSubject.onNext(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    fun createOrder() {
        if (carType == null) {
            return
        }
        // The same id travels under a different key by buy type: outTradeNo for group buying,
        // carId otherwise.
        if (buyType == BuyType.GROUP_BUYING) {
            params["outTradeNo"] = mainId
        } else {
            params["carId"] = mainId
        }
        repository
            .createOrder(carType!!, params as Map<String, Any>)
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(this)
            .subscribe({
                dismissDialog()
                createOrderResult.onNext(it)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    fun startCreateJzbOrder(money: String, activity: BaseActivity) {
        // The callback receives the chosen account. mainId fills the first request field for group
        // buying and the eighth for SIMPLE_CAR, and the other field gets an empty string.
        OrderJzbPayDialog(true, money, "") { account ->
            jzbActionPayEarnest(
                ReqGetJzbPayEarnestAuthCode(
                    if (buyType == BuyType.GROUP_BUYING) mainId else "",
                    account.data_jzb_account_id,
                    account.data_account_type,
                    account.data_sub_acct_no,
                    account.data_acct_open_branch_name,
                    account.data_member_acct_no_full,
                    if (buyType == BuyType.SIMPLE_CAR) mainId else "",
                    params["orderRemark"].toString(),
                    params["pickUpCarLastTime"].toString()
                ), activity
            )
        }
            .show(activity.supportFragmentManager, "pay_earnest")
    }

    /**
     * Step one requests an auth code for the earnest payment; on success it opens a code-entry
     * dialog built from the returned trade and message numbers.
     */
    internal fun jzbActionPayEarnest(
        req: ReqGetJzbPayEarnestAuthCode,
        activity: BaseActivity
    ) {
        ApiOrder
            .getJzbPayEarnestAuthCode(req)
            .flatMap {
                if (it.isSuccessful) {
                    // As in getCarInfo, a missing body falls back to a reflective empty result,
                    // and failures become MxHttpException.
                    Single.just(it.body() ?: ResultOrderPayEarnest::class.java.newInstance())
                } else {
                    val json = it.errorBody()?.string()
                    if (json == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(json, ErrorBody::class.java).message ?: "出错了"
                            )
                        )
                    }
                }
            }
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .autoDisposable(this)
            .subscribe({ result ->
                dismissDialog()
                // The first callback receives the entered code; the second repeats this whole
                // method with the same request, so each resend opens a new dialog.
                OrderJzbAuthDialog({
                    ApiOrder
                        .confirmJzbPayEarnestAuthCode(
                            ReqConfirmJzbPayEarnestAuthCode(
                                result.data_out_trade_no,
                                result.data_message_order_no,
                                it
                            )
                        )
                        .parseIgnoreResult()
                        .toMain()
                        .doOnSubscribe { showLoadingDialog() }
                        .autoDisposable(this)
                        .subscribe({
                            dismissDialog()
                            // The confirm call's response body is not used, so the model is built
                            // locally from the trade number, an empty second field and true.
                            createOrderResult.onNext(
                                CreateOrderModel(
                                    result.data_out_trade_no,
                                    "",
                                    true
                                )
                            )
                        }, {
                            showErrorDialog(handlerErrorInfo(it))
                        })
                }, {
                    // Request a new auth code
                    jzbActionPayEarnest(req, activity)
                }, result.data_jzb_mobile).show(activity.supportFragmentManager, "auth_pay_earnest")
            }, {
                // Errors from the auth-code request show a dialog; no payment dialog is opened.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

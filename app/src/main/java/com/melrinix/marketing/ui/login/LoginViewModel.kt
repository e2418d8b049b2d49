/*
 * Drives a login screen: requests an SMS code, runs a resend countdown and submits mobile plus
 * code for login. Results reach the screen through three subjects that callers read only through
 * the observe methods, which hide the subjects. A successful SMS send emits 1, copies the phone
 * into the login state and restarts the countdown. A successful login stores the returned
 * LoginBean in AppHolder, and a failed one clears it there, before the state is updated.
 */
package com.melrinix.marketing.ui.login

import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.LoginBean
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqLogin
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * 登录模块逻辑
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Created with a default, so value is non-null and the throws below only satisfy the nullable
     * type.
     */
    private val loginState: BehaviorSubject<LoginState> = BehaviorSubject.createDefault(LoginState.initial())
    /**
     * Has no replay, so an observer subscribed after a send misses its 1.
     */
    private val sendSmsState: PublishSubject<Int> = PublishSubject.create()
    /**
     * Holds seconds left; 0 means idle.
     */
    private val countDownLogin: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    private var countDownLoginDisposable: Disposable? = null

    fun observeLoginState(): Observable<LoginState> {
        // LoginState values equal to the previous one are not re-emitted.
        return loginState.hide().distinctUntilChanged()
    }

    fun observeLoginCountDown(): Observable<Int> {
        return countDownLogin.hide()
    }

    fun observeSendState(): Observable<Int> {
        return sendSmsState.hide()
    }

    fun login(mobile: String, code: String) {
        Api.login(ReqLogin(mobile, code))
                .flatMap {
                    if (it.isSuccessful) {
                        // An empty success body becomes a reflectively created LoginBean, which
                        // needs a no-argument constructor.
                        Single.just(it.body() ?: LoginBean::class.java.newInstance())
                    } else {
                        // Without an error body the failure falls back to a fixed network message.
                        val errorMsg = it.errorBody()?.string() ?: return@flatMap Single.error<LoginBean>(MxHttpException("网络异常"))
                        // The error body is parsed as JSON ErrorBody; a null message falls back to
                        // a generic text.
                        val error = Gson().fromJson<ErrorBody>(errorMsg, ErrorBody::class.java)
                        Single.error<LoginBean>(MxHttpException(error.message ?: "出错了"))
                    }
                }
                .doOnSuccess {
                    AppHolder.refreshLoginInfo(it)
                }
                .doOnError {
                    // Any failure, including a parse failure, logs the user out in AppHolder.
                    AppHolder.clearLoginInfo()
                }
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    dismissDialog()
                    (loginState.value ?: throw NullPointerException("BehaviorSubject<${LoginState::class.java}> not contain value."))
                            .copy(mobile, null, true).apply {
                        // The copy puts mobile first, null second and true third, keeping the
                        // other fields of the current state.
                        loginState.onNext(this)
                    }
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    fun sendAuthCode(phone: String) {
        Api.getAuthCode(phone)
                .parseIgnoreResult()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe({
                    dismissDialog()
                    sendSmsState.onNext(1)
                    (loginState.value ?: throw NullPointerException("BehaviorSubject<${LoginState::class.java}> not contain value."))
                            .copy(phone, true, null).apply {
                        loginState.onNext(this)
                    }
                    startLoginCountDown()
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
    }

    private fun startLoginCountDown() {
        // Stops a running countdown so a resend does not start a second timer.
        countDownLoginDisposable?.dispose()
        val duration = 60L
        // interval ticks 0..60 over 61 seconds, and the map turns them into 60 down to 0.
        Observable
                .interval(1, TimeUnit.SECONDS)
                .take(duration + 1)
                .map { duration - it }
                .doOnComplete {
                    // Sends 0 again after the final tick, so observers receive 0 twice.
                    countDownLogin.onNext(0)
                }
                .doOnSubscribe {
                    countDownLoginDisposable = it
                }
                .`as`(AutoDispose.autoDisposable(this))
                .subscribe {
                    countDownLogin.onNext(it.toInt())
                }
    }

    override fun onCleared() {
        super.onCleared()
        // Also stops the timer if the ViewModel is cleared.
        countDownLoginDisposable?.dispose()
    }
}

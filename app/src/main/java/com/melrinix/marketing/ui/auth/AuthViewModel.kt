/*
 * Loads the user's authentication content on request and keeps a single ReqAuth object in step
 * with it. getAuthInfo shows a loading dialog on subscribe and maps failed responses to
 * MxHttpException. AutoDispose binds the subscription to this view model. On success, the content
 * is first merged into reqAuth and then pushed to observers; on failure, an error dialog is shown.
 */
package com.melrinix.marketing.ui.auth

import com.melrinix.marketing.model.AuthContent
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.request.ReqAuth
import com.melrinix.marketing.ui.create.base.BaseUploadViewModel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class AuthViewModel : BaseUploadViewModel() {
    /**
     * A PublishSubject replays nothing, so only observers subscribed before getAuthInfo emits
     * receive the content.
     */
    private val authContentState = PublishSubject.create<AuthContent>()

    fun observeAuthContent(): Observable<AuthContent> {
        // hide() stops callers from casting back to the subject and emitting their own values.
        return authContentState.hide()
    }

    /**
     * One ReqAuth instance is created with defaults and mutated in place by parseAuthContent.
     * authParams returns that same instance, so edits made through it change this view model's
     * state.
     */
    private val reqAuth = ReqAuth.createDefault()

    val authParams: ReqAuth get() {
        return reqAuth
    }

    fun getAuthInfo() {
        Api.getAuthInfo()
            .flatMap {
                when {
                    // An empty successful body yields an AuthContent built by reflection, which
                    // needs a no-argument constructor to be reachable.
                    it.isSuccessful -> Single.just(it.body() ?: AuthContent::class.java.newInstance())
                    else -> {
                        // The error body can only be read once.
                        val errorString = it.errorBody()?.string()
                        if (errorString == null) Single.error<AuthContent>(MxHttpException("网络异常"))
                        else
                            Single.error<AuthContent>(
                                MxHttpException(
                                    Gson().fromJson(
                                        errorString,
                                        ErrorBody::class.java
                                    ).message
                                        ?: "出错了"
                                )
                            )
                    }
                }
            }
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                dismissDialog()
                // reqAuth is updated before observers are notified, so when they react,
                // authParams already holds the loaded values.
                reqAuth.parseAuthContent(it)
                authContentState.onNext(it)
            }, {
                // Failures raised in flatMap also reach this handler, where handlerErrorInfo turns
                // them into the dialog text.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

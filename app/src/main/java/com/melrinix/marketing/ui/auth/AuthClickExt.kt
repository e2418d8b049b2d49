/*
 * Gates click actions on the auth state stored in AppHolder.userAuth. Only "ACTIVE" runs the
 * action; "NEW" or "AUDIT_REJECTED" opens AuthActivity; "WAITING_AUDIT" shows a pending-review
 * toast; any other value shows a user-info error toast. The Context form can skip the check
 * through needAuth. The View listener form checks on each click. The Rx form throttles taps and
 * passes each state to handleAuthJump. The plain-function wrappers at the end only forward to the
 * extension forms.
 */
package com.melrinix.marketing.ui.auth

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.app.AppHolder
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

/**
 * 认证跳转拓展函数
 * 在需要进行认证的地方，传入needAuth判断是否用需要进入认证页面
 * @param t 点击事件
 */
fun Context.authClick(needAuth: Boolean, t: () -> Unit) {
    if (needAuth) {
        when (AppHolder.userAuth) {
            "ACTIVE" -> t.invoke()
            "NEW", "AUDIT_REJECTED" -> startActivity<AuthActivity>()
            "WAITING_AUDIT" -> {
                ToastUtils.showShort("正在审核, 请耐心等待")
                return
            }
            else -> ToastUtils.showShort("用户信息异常")
        }
    } else {
        // With needAuth false, the action runs whatever the auth state is, even if it is unknown.
        t.invoke()
    }
}

/**
 * 认证跳转拓展函数
 */
fun View.setOnAuthClickListener(t: (View) -> Unit) {
    setOnClickListener {
        // userAuth is read when each click happens, not when the listener is set, so later auth
        // changes take effect.
        when (AppHolder.userAuth) {
            "ACTIVE" -> t.invoke(it)
            "NEW", "AUDIT_REJECTED" -> context.startActivity<AuthActivity>()
            "WAITING_AUDIT" -> ToastUtils.showShort("正在审核, 请耐心等待")
            else -> ToastUtils.showShort("用户信息异常")
        }
    }
}

/**
 * 认证跳转拓展函数
 * @param scopeProvider Lifecycle绑定
 * @param event 点击事件
 */
fun <T : ScopeProvider> View.authClick(scopeProvider: T, event: (Unit) -> Unit) {
    // Taps within 500 ms of an accepted tap are dropped. userAuth is read per tap, and the result
    // moves to the main thread for the toast or activity start. AutoDispose ends the subscription
    // with the given scope.
    clicks()
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .map { AppHolder.userAuth }
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(AutoDispose.autoDisposable(scopeProvider))
        .subscribe { authStr: String ->
            handleAuthJump(this.context, authStr, event)
        }
}

/**
 * 认证跳转 处理类
 */
fun handleAuthJump(context: Context, authStr: String, event: (Unit) -> Unit) {
    when (authStr) {
        "ACTIVE" -> event.invoke(Unit)
        "NEW", "AUDIT_REJECTED" -> context.startActivity<AuthActivity>()
        "WAITING_AUDIT" -> ToastUtils.showShort("正在审核, 请耐心等待")
        else -> ToastUtils.showShort("用户信息异常")
    }
}

// Plain-function forms of the helpers above, as some callers use them.
@JvmName("authClickPlain")
fun authClick(context: Context, needAuth: Boolean, t: () -> Unit) = context.authClick(needAuth, t)

/**
 * Without this JVM name it would compile to the same signature as the View.authClick extension, so
 * Java callers see it as authClickPlain.
 */
@JvmName("authClickPlain")
fun <T : ScopeProvider> authClick(view: View, scopeProvider: T, event: (Unit) -> Unit) = view.authClick(scopeProvider, event)

/**
 * The Context receiver compiles to the same JVM signature as the top-level handleAuthJump, so this
 * one needs a distinct JVM name.
 */
@JvmName("handleAuthJumpExt")
fun Context.handleAuthJump(authStr: String, event: (Unit) -> Unit) = handleAuthJump(this, authStr, event)

/*
 * Immutable login screen data; initial() returns the all-null starting state.
 */
package com.melrinix.marketing.ui.login

/**
 *@description: 登录界面
 */
data class LoginState(
    val phone: String?,
    @Deprecated("sendState")
    val sendAuthSuccess: Boolean?,
    val loginSuccess: Boolean?
) {

    companion object {
        fun initial() = LoginState(null, null, null)

    }
}

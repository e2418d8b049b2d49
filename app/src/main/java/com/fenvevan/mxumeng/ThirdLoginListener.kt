/*
 * Start and success carry the numeric platform code; failure carries the cause and cancel carries
 * nothing.
 */
package com.fenvevan.mxumeng

/** Outcome of a third-party login; plateform is one of UmengLoginUtil's PLATFORM_ values. */
interface ThirdLoginListener {
    fun loginStart(plateform: Int)

    fun loginSuccess(result: ThirdUser, plateform: Int)

    fun loginFailure(e: Throwable)

    fun loginCancel()
}

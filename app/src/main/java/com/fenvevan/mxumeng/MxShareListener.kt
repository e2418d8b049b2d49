/*
 * Callbacks for one share: start and success name the platform, cancel carries nothing and error
 * carries the cause.
 */
package com.fenvevan.mxumeng

interface MxShareListener {
    fun onShareStart(platform: MxSharePlatform)

    fun onShareSuccess(platform: MxSharePlatform)

    fun onShareCancel()

    fun onShareError(throwable: Throwable)
}

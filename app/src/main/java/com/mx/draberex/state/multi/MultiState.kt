/*
 * LOAD_SUCCESS is a single object, so it always equals itself; the messages of LOADING and
 * LOAD_EMPTY default to null, and retry defaults to true.
 */
package com.mx.draberex.state.multi

/**
 * 页面状态。Data classes, so an equal state sent twice is dropped by distinctUntilChanged;
 * retry tells the page whether its retry button reruns initData.
 */
sealed class MultiState {
    data class LOADING(val msg: String? = null) : MultiState()
    data class LOAD_EMPTY(val msg: String? = null, val retry: Boolean = true) : MultiState()
    data class LOAD_ERROR(val msg: String?, val retry: Boolean = true) : MultiState()
    data class NETWORK_ERROR(val msg: String?, val retry: Boolean = true) : MultiState()
    object LOAD_SUCCESS : MultiState()
}

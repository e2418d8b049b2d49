/*
 * Lists the dialog states a screen can ask for, and each case carries the message and options it
 * needs.
 */
package com.mx.draberex.state.dialog

sealed class DialogState : Cloneable {
    data class TOAST(val msg: String) : DialogState()
    data class LOADING(val msg: String? = null, val cancelable: Boolean = true) : DialogState()
    data class SUCCESS(val msg: String?) : DialogState()
    data class ERROR(val msg: String?) : DialogState()
    /**
     * Holds no data, so it is a single shared instance.
     */
    object DISMISS : DialogState()

    public override fun clone(): Any {
        return super.clone()
    }
}

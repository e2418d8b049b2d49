/*
 * A stateless singleton click action, and invoking it does nothing.
 */
package com.melrinix.marketing.ui.order2

internal object Order2ManagerRenderOrderButton65 : () -> Unit {
    override fun invoke() {
    }
}

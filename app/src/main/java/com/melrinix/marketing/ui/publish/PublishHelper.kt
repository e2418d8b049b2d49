/*
 * Maps a car's publish status to which row buttons show, and sends publish-status changes for a
 * car. `on` and `off` build a `ReqCarStatus` request, switch to the main thread, show a loading
 * dialog on subscribe, and tie the subscription to the given scope. On success they close the
 * dialog and post `EventCarStatus` on the global bus, which `PublishListFragment` answers by
 * reloading. On failure they show an error dialog instead.
 */
package com.melrinix.marketing.ui.publish

import android.widget.TextView
import com.melrinix.marketing.event.EventCarStatus
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCarStatus
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.state.dialog.IDialogController
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider

object PublishHelper {

    fun renderButton(
        btnEdit: TextView,
        btnAvailable: TextView,
        btnNotAvailable: TextView,
        btnCost: TextView,
        status: String,
        specialStatus: String
    ) {
        // Status is matched exactly. For example, ACTIVE shows not-available, edit and cost, and
        // hides available. Any other value, including empty or differently cased text, hides all
        // four buttons.
        if (status == "ACTIVE") {
            setViewGone(btnAvailable)
            setViewVisible(btnNotAvailable)
            setViewVisible(btnEdit)
            setViewVisible(btnCost)
        } else if (status == "INACTIVE") {
            // INACTIVE offers available and edit, and hides cost.
            setViewVisible(btnAvailable)
            setViewGone(btnNotAvailable)
            setViewVisible(btnEdit)
            setViewGone(btnCost)
        } else if (status == "WAITING_ACTIVE") {
            // WAITING_ACTIVE offers neither toggle, only edit and cost.
            setViewGone(btnAvailable)
            setViewGone(btnNotAvailable)
            setViewVisible(btnEdit)
            setViewVisible(btnCost)
        } else {
            setViewGone(btnAvailable)
            setViewGone(btnNotAvailable)
            setViewGone(btnEdit)
            setViewGone(btnCost)
        }
    }

    fun on(carId: String, scope: ScopeProvider, dialog: IDialogController) {
        Api.updatePublishStatus(ReqCarStatus.on(carId)).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { dialog.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scope))
            .subscribe({
                // The loading dialog is closed only on this path. The error path replaces it with
                // `showErrorDialog`.
                dialog.dismissDialog()
                MxGlobal.bus.post(EventCarStatus())
            }, {
                dialog.showErrorDialog(it.handlerErrorInfo())
            })
    }

    /**
     * Same chain as `on`; only the request built by `ReqCarStatus.off` differs.
     */
    fun off(carId: String, scope: ScopeProvider, dialog: IDialogController) {
        Api.updatePublishStatus(ReqCarStatus.off(carId)).parseIgnoreResult()
            .toMain()
            .doOnSubscribe { dialog.showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scope))
            .subscribe({
                dialog.dismissDialog()
                MxGlobal.bus.post(EventCarStatus())
            }, {
                dialog.showErrorDialog(it.handlerErrorInfo())
            })
    }
}

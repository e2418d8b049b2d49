/*
 * Holds two general settings: a switch for WiFi auto-play stored in AppHolder.isWifiAutoPlay, and
 * a button that clears the app's internal cache. The switch's change stream writes each user
 * toggle back to AppHolder. Cache clearing runs on the io scheduler, shows a loading dialog and
 * reports on the main thread. Both subscriptions are bound to scopeProvider through AutoDispose.
 */
package com.melrinix.marketing.ui.setting

import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import com.blankj.utilcode.util.CleanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class GeneralActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_general
    }

    override fun initData() {
    }

    override fun initView() {
        // skipInitialValue drops the value emitted at subscribe time; the isChecked assignment
        // below can still emit if it differs from the layout default, which only writes the same
        // stored value back.
        findViewById<Switch>(R.id.switch_wifi).checkedChanges().skipInitialValue()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                AppHolder.isWifiAutoPlay = it
            }
        // The saved value is applied after subscribing, so the switch reflects AppHolder each time
        // the screen opens.
        findViewById<Switch>(R.id.switch_wifi).isChecked = AppHolder.isWifiAutoPlay
        findViewById<FrameLayout>(R.id.btn_clear_cache).setOnClickListener {
            // Observable.fromCallable defers cleanInternalCache until subscription, so
            // subscribeOn(io) runs the cleanup itself off the main
            // thread.
            Observable.fromCallable { CleanUtils.cleanInternalCache() }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    // cleanInternalCache returns a Boolean; true shows a success message, while
                    // false just closes the loading dialog with no message.
                    if (it) {
                        showSuccessDialog("已清除缓存")
                    } else {
                        dismissDialog()
                    }
                }

        }
    }

    override fun getToolbarTitle(): String {
        return "通用"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

}

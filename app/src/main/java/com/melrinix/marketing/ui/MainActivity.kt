/*
 * Hosts two tabs, MainFragment and MineFragment, which a FragmentSwitcher swaps as the nav_main
 * radio group changes, plus an add button that opens MainAddDialog only through the auth checks.
 * When user info for the current user arrives, it may show the jzb dialog once and then
 * initializes the IM manager with a kick-out listener. Logout, tab selection and restarts come
 * back through onNewIntent as extras on an intent aimed at this activity. A kick event from the
 * bus takes the same logout path as an IM kick-out.
 */
package com.melrinix.marketing.ui

import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.car.txlive.roomutil.im.IMMessageMgr
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.UserKickEvent
import com.melrinix.marketing.ui.auth.authClick
import com.melrinix.marketing.ui.auth.handleAuthJump
import com.melrinix.marketing.ui.home.MainAddDialog
import com.melrinix.marketing.ui.home.MainFragment
import com.melrinix.marketing.ui.jzb.JzbDialog
import com.melrinix.marketing.ui.login.LoginActivity
import com.melrinix.marketing.ui.mine.MineFragment
import com.melrinix.marketing.ui.start.SplashActivity
import com.melrinix.marketing.utils.LocationHelper
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.FragmentSwitcher
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {

    companion object {
        private const val TAB_HOME: String = "tab_home"
        private const val TAB_MINE: String = "tab_mine"

        // SDK app id of the IM service
        private const val IM_SDK_APP_ID: Int = 0
    }

    /**
     * Id of the tab last handled by the listener; resource ids are nonzero, so the starting 0 lets
     * the first check through.
     */
    private var checkId = 0

    /**
     * Time in milliseconds of the last warning back press; 0 means the first press only warns.
     */
    private var lastTime: Long = 0
    /**
     * Set by the first kick event and never reset, so later events cannot start a second logout.
     */
    private var kickOut: Boolean = false
    /**
     * Keeps the jzb dialog to one showing per activity instance, however many times user info is
     * emitted.
     */
    private var jzbFirstShow: Boolean = false

    private lateinit var fragmentSwitcher: FragmentSwitcher

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun getToolbarTitle(): String? = null

    override fun getMultiStateReplaceView(): View? = null

    override fun statusBarDarkFont() = true

    override fun initView() {

        // Paired with the unregister in onRelease; onLoginError only receives events between the
        // two calls.
        MxGlobal.bus.register(this)

        fragmentSwitcher = FragmentSwitcher(R.id.layout_main, supportFragmentManager)
        fragmentSwitcher
                .addFragment(TAB_HOME, MainFragment::class.java)
                .addFragment(TAB_MINE, MineFragment::class.java)

        nav_main.setOnCheckedChangeListener { group, checkedId ->

            if (checkedId == checkId) {
                return@setOnCheckedChangeListener
            }
            checkId = checkedId

            when (checkedId) {
                R.id.tab_home -> fragmentSwitcher.switchFragment(TAB_HOME)
                R.id.tab_mine -> fragmentSwitcher.switchFragment(TAB_MINE)
            }
        }
        // Runs after the listener is attached, so this check goes through it and switches to the
        // home fragment.
        checkTab(TAB_HOME)
        btn_add.authClick(getScopeProvider()) {
            handleAuthJump(AppHolder.getUserAuth()) {
                MainAddDialog(this).show()
            }
        }
    }

    @Deprecated("")
    fun getJzbIntercept(): View = page_jzb_intercept

    override fun initData() {
        // One listener object is passed to every IM initialization below.
        val onKickOutListener = object : IMMessageMgr.OnImKickOutListener {
            override fun onSigExpired() {
                AppHolder.refreshUserInfo()
            }

            // Relaunches this activity with main_logout, which onNewIntent turns into opening
            // LoginActivity and finishing.
            override fun onKickOut() {
                ToastUtils.showShort("您的账号在其他设备登录")
                AppHolder.clearLoginInfo()

                val intent = Intent(this@MainActivity, MainActivity::class.java)
                intent.putExtra("main_intent", "main_logout")
                startActivity(intent)
            }
        }
        // Emissions for any other user id are dropped, and the subscription runs on the main
        // thread and ends with this activity's scope.
        AppHolder.observeUserInfo()
                .filter {
                    it.data_user_id == AppHolder.getUserId()
                }
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    // Offer the jzb dialog once to active dealers that have opened neither jzb
                    if (!jzbFirstShow && it.data_dealer_status == "ACTIVE"
                            && it.data_is_open_gs_jzb != "1"
                            && it.data_is_open_gr_jzb != "1"
                            && it.data_dealer_type != "DEALER_CONTACT") {
                        jzbFirstShow = true
                        JzbDialog().show(supportFragmentManager, "jzb")
                    }

                    // Each emission that passes the filter sets the listener and calls initialize
                    // again.
                    IMMessageMgr.getInstance(AppContext).run {
                        setOnKickOutListener(onKickOutListener)
                        initialize(it.data_user_id, it.imSign, IM_SDK_APP_ID, object : IMMessageMgr.Callback {
                            override fun onError(code: Int, errInfo: String?) {
                            }

                            override fun onSuccess(vararg args: Any) {
                            }
                        })
                    }
                }
        // Called after subscribing so that the refreshed info reaches the subscriber above.
        AppHolder.refreshUserInfo()
    }

    private fun checkTab(tabTag: String) {
        when (tabTag) {
            TAB_HOME -> nav_main.check(R.id.tab_home)
            TAB_MINE -> nav_main.check(R.id.tab_mine)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Unrecognized main_intent values are ignored.
        intent?.getStringExtra("main_intent")?.run {
            when (this) {
                "main_home" -> checkTab(TAB_HOME)
                "main_mine" -> checkTab(TAB_MINE)
                "main_logout" -> {
                    startActivity<LoginActivity>()
                    finish()
                }
            }
        }
        // Checked on its own, so an intent can carry both a main_intent value and intent_kill.
        if (intent != null && intent.getIntExtra("intent_kill", 0) == 1) {
            protectApp()
        }
    }

    override fun protectApp() {
        startActivity<SplashActivity>()
        finish()
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Presses at 1000 and 2500 ms differ by 1500, which is under 2000, so the app exits.
        // Presses at 1000 and 3500 ms only show the toast again and move lastTime to 3500.
        if (currentTime - lastTime < 2000) {
            super.onBackPressed()
            // Ends the whole process, not just this activity.
            exitProcess(0)
        } else {
            ToastUtils.showShort("再按一次退出程序")
            lastTime = currentTime
        }
    }


    override fun onRelease() {
        super.onRelease()

        LocationHelper.destory()

        MxGlobal.bus.unregister(this)
    }


    /**
     * Delivered on the main thread because the handler shows a toast and starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginError(event: UserKickEvent) {

        if (kickOut) {
            return
        }
        kickOut = true
        ToastUtils.showShort(event.message)
        AppHolder.clearLoginInfo()
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("main_intent", "main_logout")
        startActivity(intent)
    }

}

/*
 * Hosts the operator's three-tab home screen and handles leaving it. A RadioGroup drives a
 * FragmentSwitcher that shows the bench, message or settings page inside layout_main. The activity
 * registers on the MxGlobal bus in initView and unregisters in onRelease. A UserKickEvent clears
 * login data and starts this activity with main_intent=main_logout, which onNewIntent turns into a
 * LoginActivity launch followed by finish. Back must be pressed twice within two seconds to end
 * the process.
 */
package com.melrinix.marketing.ui.operator

import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.UserKickEvent
import com.melrinix.marketing.ui.login.LoginActivity
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.FragmentSwitcher
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import kotlin.system.exitProcess

class OperatorMainActivity : BaseActivity() {

    companion object {
        private const val TAB_BENCH = "tab_bench"
        private const val TAB_MSG = "tab_msg"
        private const val TAB_SETTING = "tab_setting"
    }

    /**
     * Id of the tab last switched to. It starts at 0, so the first real check triggers a switch,
     * while re-checking the current tab is ignored.
     */
    private var checkId = 0
    private var lastTime = 0L //上次按下返回键的时间
    /**
     * Set by the first UserKickEvent and never cleared here, so later kick events in this instance
     * show no toast and start nothing.
     */
    private var kickOut = false
    private lateinit var fragmentSwitcher: FragmentSwitcher


    override fun getLayoutId(): Int {
        return R.layout.activity_operator_main
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return null
    }


    override fun initView() {
        MxGlobal.bus.register(this)
        fragmentSwitcher = FragmentSwitcher(R.id.layout_main, supportFragmentManager)
        fragmentSwitcher.addFragment(TAB_BENCH, BenchFragment::class.java)
            .addFragment(TAB_MSG, OperatorMsgFragment::class.java)
            .addFragment(TAB_SETTING, OperatorMineFragment::class.java)

        findViewById<RadioGroup>(R.id.nav_main).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == this.checkId) return@setOnCheckedChangeListener
            this.checkId = checkedId
            when (checkedId) {
                R.id.tab_bench -> fragmentSwitcher.switchFragment(TAB_BENCH)
                R.id.tab_msg -> fragmentSwitcher.switchFragment(TAB_MSG)
                R.id.tab_setting -> fragmentSwitcher.switchFragment(TAB_SETTING)
            }
        }
        //手动选中默认tab，由监听器切换到对应页面
        checkTab(TAB_BENCH)
    }


    override fun initData() {
    }

    private fun checkTab(tabTag: String) {
        when (tabTag) {
            TAB_BENCH -> findViewById<RadioGroup>(R.id.nav_main).check(R.id.tab_bench)
            TAB_MSG -> findViewById<RadioGroup>(R.id.nav_main).check(R.id.tab_msg)
            TAB_SETTING -> findViewById<RadioGroup>(R.id.nav_main).check(R.id.tab_setting)
        }
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val extra = intent.getStringExtra("main_intent")
            // Only the exact main_logout extra leads to the login screen; a missing or different
            // extra leaves this screen as it is.
            if (extra != null && extra == "main_logout") {
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    override fun onBackPressed() {
        val time = System.currentTimeMillis()
        // For example, a press at 10000 ms stores lastTime. A second press at 11500 ms is 1500 ms
        // later and exits. One at 12500 ms is 2500 ms later, so it shows the toast again and
        // resets lastTime.
        if (time - lastTime < 2000) {
            super.onBackPressed()
            exitProcess(0)
        } else {
            ToastUtils.showShort("再按一次退出程序")
            lastTime = time
        }
    }

    override fun onRelease() {
        super.onRelease()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginError(event: UserKickEvent) {
        if (kickOut) return
        kickOut = true
        ToastUtils.showShort(event.message)
        AppHolder.clearLoginInfo()
        // Logout goes through this activity's own intent, so the jump to LoginActivity happens in
        // onNewIntent.
        startActivity<OperatorMainActivity>("main_intent" to "main_logout")
    }

}

/*
 * Runs a two-step Jzb registration in a ViewPager2 whose swiping is disabled. The account type
 * extra picks the fragment pair: GR selects the private pair, and any other value selects the
 * company pair. commitNext posts the phone number on the bus and moves to step two. commitSuccess
 * shows a success page that leads to MainActivity. A page callback swaps the cover image per step
 * and is unregistered in onDestroy.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.jzb.event.EventJzbRegisterPhone
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_jzb_register.*
import org.jetbrains.anko.startActivity

class JzbRegisterActivity : BaseActivity() {
    companion object {
        /**
         * These type codes are also sent as accountType by JzbInfoActivity before it opens this
         * screen.
         */
        const val JZB_TYPE_PRIVATE = "GR"
        const val JZB_TYPE_PUBLIC = "GS"
        const val JZB_ACCOUNT_TYPE = "account_type"

        fun start(context: Context, type: String) {
            context.startActivity<JzbRegisterActivity>(JZB_ACCOUNT_TYPE to type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jzb_register
    }

    override fun keyboardEnable(): Boolean {
        return true
    }

    private var jzbPublicTwoFragment: JzbRegisterTwoFragment? = null
    private var jzbPrivateTwoFragment: JzbRegisterTwoPrivateFragment? = null

    override fun getToolbarTitle(): String? {
        // A missing extra, or any value other than GR, gives the company title.
        return if (intent.getStringExtra(JZB_ACCOUNT_TYPE) == JZB_TYPE_PRIVATE) "开通个人帐户" else "开通公司帐户"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        // With user input off, the page changes only through commitNext.
        viewPager.isUserInputEnabled = false
        if (intent.getStringExtra(JZB_ACCOUNT_TYPE) == JZB_TYPE_PRIVATE) {
            jzbPrivateTwoFragment = JzbRegisterTwoPrivateFragment()
            // Both fragments are created here, and the adapter hands back these same instances by
            // index.
            viewPager.adapter = JzbRegisterPageAdapter(
                this, listOf(JzbRegisterPrivateOneFragment(), jzbPrivateTwoFragment!!)
            )
        } else {
            jzbPublicTwoFragment = JzbRegisterTwoFragment()
            viewPager.adapter = JzbRegisterPageAdapter(
                this, listOf(JzbRegisterOneFragment(), jzbPublicTwoFragment!!)
            )
        }
        // The callback is unregistered in onDestroy.
        viewPager.registerOnPageChangeCallback(pageChangeListener)
    }

    override fun initData() {
    }

    fun commitNext(phone: String) {
        // The event is posted before the page switches to step two.
        MxGlobal.bus.postSticky(
            EventJzbRegisterPhone(phone)
        )

        viewPager.currentItem = 1
    }


    fun commitSuccess() {
        // The right action opens MainActivity with main_intent set to main_mine.
        showSuccessPage(
            content = "见证宝已成功开通",
            rightEvent = {
                startActivity<MainActivity>("main_intent" to "main_mine")
            },
            imageSrc = R.drawable.ic_jzb_success
        )
    }


    /**
     * Position 0 shows the first-step image; any other position shows the second-step image.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.ic_jzb_register_one)
            } else {
                findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.ic_jzb_register_two)
            }
        }
    }

    /**
     * createFragment returns the instances held in the list instead of building new ones, so
     * getItemCount and the list size always agree.
     */
    class JzbRegisterPageAdapter(
        activity: FragmentActivity, val fragments: List<Fragment>
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int) = fragments[position]

    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips unregistering when the view reference is null.
        viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
    }
}

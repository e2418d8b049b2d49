/*
 * Runs a four-page balance payment flow in a ViewPager2 whose page changes come only from code,
 * and all pages share one activity-scoped OrderPayFinalViewModel. The order id from the intent
 * seeds the view model. Pages advance through next() and step back through onBackPressed.
 * commitRemittance submits the pay parameters: for the voucher method it finishes at once.
 * Otherwise it moves to page 3, posts the returned balance for that page to render, and opens an
 * auth dialog whose code confirms the payment. Success posts a bus event and shows a success page.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order2.dialog.OrderJzbAuthDialog
import com.melrinix.marketing.ui.order2.model.ReqJzbPayBalanceConfirm
import com.melrinix.marketing.widget.showSuccessPage
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

class OrderPayFinalActivity : BaseActivity() {

    companion object {
        fun start(context: Context, orderId: String) {
            // The order id goes under the key "id", which initView reads back.
            context.startActivity<OrderPayFinalActivity>("id" to orderId)
        }
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "支付尾款"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_pay_final
    }

    override fun keyboardEnable(): Boolean {
        return true
    }

    private lateinit var mViewModel: OrderPayFinalViewModel

    /**
     * Stays empty if the intent has no id, and it is later sent as outTradeNo in the confirmation
     * request.
     */
    var orderId = ""

    override fun initData() {
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(OrderPayFinalViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        orderId = intent.getStringExtra("id") ?: ""
        mViewModel.initOrderTradeNo(orderId)
        val fragments = listOf<Fragment>(
            OrderPayFinal0Fragment(),
            OrderPayFinal1Fragment(),
            OrderPayFinal2Fragment(),
            OrderPayFinal3Fragment()
        )
        findViewById<ViewPager2>(R.id.viewPager).apply {
            // Swiping is disabled, so the page changes only through next() and the back handling
            // below.
            isUserInputEnabled = false
            // With a limit of 3, all four pages stay created, so earlier pages keep their state
            // when the user steps back.
            offscreenPageLimit = fragments.size - 1
            adapter = PayFinalAdapter(this@OrderPayFinalActivity, fragments)
        }
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeListener)
    }

    fun next(target: Int) {
        findViewById<ViewPager2>(R.id.viewPager).currentItem = target
    }

    fun commitRemittance() {
        mViewModel.commitPayParams()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ balance ->
                dismissDialog()
                // The voucher method skips the auth code step entirely.
                if (mViewModel.currentPayMethod == "VOUCHER") {
                    onPaySuccess()
                    return@subscribe
                }
                // This shows page 3, whose fragment subscribes to the balance that is posted on
                // the next line.
                next(3)
                mViewModel.postOrderBalance(balance)
                // The first callback receives the entered code and confirms the payment. The
                // second runs the whole commit again, which yields a fresh balance and a new
                // dialog. The last argument is the mobile number shown to the user.
                OrderJzbAuthDialog(
                    {
                        // The confirmation pairs the code with messageOrderNo from this same
                        // commit response, so a code only matches the commit that produced it.
                        ApiOrder.confirmJzbPayBalance(
                            ReqJzbPayBalanceConfirm(
                                outTradeNo = orderId,
                                messageOrderNo = balance.data_message_order_no,
                                authCode = it
                            )
                        ).parseIgnoreResult()
                            .toMain().doOnSubscribe {
                            showLoadingDialog()
                        }.`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                dismissDialog()
                                onPaySuccess()
                            }, {
                                showErrorDialog(it.handlerErrorInfo())
                            })
                    },
                    {
                        commitRemittance()
                    },
                    balance.data_jzb_mobile
                ).show(supportFragmentManager, "auth_jzb")
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    internal fun onPaySuccess() {
        // The event goes out before the success page appears, and both of that page's buttons
        // finish the activity.
        MxGlobal.bus.post(EventOrderInfo())
        showSuccessPage(
            content = "支付成功",
            rightStr = "查看订单",
            rightEvent = {
                finish()
            },
            closeEvent = {
                finish()
            })
    }

    override fun onBackPressed() {
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        val currntPage = viewPager.currentItem
        // Each page steps back by one, and only page 0 leaves the activity.
        when (currntPage) {
            0 -> {
                super.onBackPressed()
            }
            1 -> {
                findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
            }
            2 -> {
                findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
            }
            3 -> {
                findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
            }
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Pages 2 and 3 share the same cover image.
            when (position) {
                0 -> {
                    findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.img_pay_order_final0)
                }
                1 -> {
                    findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.img_pay_order_final1)
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_cover).setImageResource(R.drawable.img_pay_order_final2)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback that initView registered.
        findViewById<ViewPager2>(R.id.viewPager)?.unregisterOnPageChangeCallback(pageChangeListener)
    }

    class PayFinalAdapter(act: FragmentActivity, val fragments: List<Fragment>) :
        FragmentStateAdapter(act) {
        /**
         * The fixed count of 4 matches the list built in initView; a shorter list would throw in
         * createFragment.
         */
        override fun getItemCount(): Int = 4

        override fun createFragment(position: Int): Fragment {
            // It returns the pre-built instance instead of creating a new fragment, so the
            // instances the activity holds are the ones shown.
            return fragments[position]
        }
    }
}

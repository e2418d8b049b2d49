/*
 * Collects an invoice title and tax number for one order and submits an invoice request. start()
 * packs the order id, type and price into intent extras, and initView() reads them back and wires
 * the commit button. commit() validates both inputs and asks for confirmation before sending the
 * request. After the success tip is dismissed, it posts EventOrderInfo on the global bus and
 * closes the screen.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order.InvoiceConfirmDialog
import com.kongzue.dialog.v3.TipDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

/**
 * 开具发票
 */
class CreateInvoiceActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_create_invoice
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "开具发票"
    }

    /**
     * These are filled only in initView() from the extras, and each stays empty when its extra is
     * absent.
     */
    private var mOrderId = ""
    private var mPrice = ""
    private var invoiceType = ""

    companion object {
        /**
         * The extra keys must match those read in initView(). The type passed here ends up in
         * invoiceType and is sent as goodsType.
         */
        fun start(context: Context, id: String, type:String, price: String) {
            context.startActivity<CreateInvoiceActivity>(
                    "id" to id,
                "price" to price,
                "type" to type
            )
        }
    }

    override fun initData() {

    }

    override fun initView() {
        mOrderId = intent.getStringExtra("id") ?: ""
        mPrice = intent.getStringExtra("price") ?: ""
        invoiceType = intent.getStringExtra("type") ?: ""
        findViewById<TextView>(R.id.tv_price).text = mPrice

        // Binding to scopeProvider ends the click subscription with the activity's scope.
        findViewById<Button>(R.id.btn_commit).clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                commit()
            }

    }

    private fun commit() {
        val head = findViewById<EditText>(R.id.et_head).text.toString().trim()
        val number = findViewById<EditText>(R.id.et_number).text.toString().trim()
        // The checks stop at the first empty field. Both values are trimmed, so input made only of
        // spaces counts as empty.
        when {
            head.isEmpty() -> {
                ToastUtils.showShort("请输入发票抬头")
                return
            }
            number.isEmpty() -> {
                ToastUtils.showShort("请输入税号")
                return
            }
            else -> {
                // The request is built inside the callback handed to the dialog, so nothing is
                // sent until the dialog invokes it.
                InvoiceConfirmDialog(head, number) {
                    ApiOrder.createInvoice(
                            mapOf("outTradeNo" to mOrderId,
                                    "buyername" to head,
                                    "taxnum" to number,
                                    "goodsType" to invoiceType))
                            .parseIgnoreResult()
                            .toMain()
                            .doOnSubscribe { showLoadingDialog() }
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                // The refresh event and finish() wait until the success tip is
                                // dismissed, so the result is seen before the screen closes.
                                TipDialog.show(this, "提交成功", TipDialog.TYPE.SUCCESS)
                                    .setOnDismissListener {
                                        MxGlobal.bus.post(EventOrderInfo())
                                        finish()
                                    }
                            }, {
                                showErrorDialog(handlerErrorInfo(it))
                            })
                }.show(supportFragmentManager, "confirm")
            }
        }
    }


}

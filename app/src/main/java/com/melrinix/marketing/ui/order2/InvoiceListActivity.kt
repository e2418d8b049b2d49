/*
 * Shows the invoices of one order and lets the user have them sent by email. start() passes the
 * order id, type and a parcelable invoice list as extras. initView() reads the id and type and
 * wires the list and the email button, and initData() fills the adapter from the list extra. The
 * email button opens a dialog whose confirmed address goes to postInvoice(), and tapping a row
 * opens InvoiceViewActivity with that item's url.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.order.InvoiceViewActivity
import com.melrinix.marketing.ui.order.adapter.InvoiceData
import com.melrinix.marketing.ui.order.adapter.InvoiceDataAdapter
import com.kongzue.dialog.v3.CustomDialog
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

/**
 * 发票列表
 */
class InvoiceListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_list
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "发票列表"
    }

    /**
     * Declared nullable but set to a non-null value in initView(), which postInvoice() relies on
     * when it unwraps it with !!.
     */
    private var mOrderId: String? = null
    private var orderType = ""

    companion object {
        /**
         * The list must be an ArrayList of InvoiceData because initData() reads it back with
         * getParcelableArrayListExtra under the same "list" key.
         */
        fun start(context: Context, orderId: String, type: String, list: ArrayList<InvoiceData>) {
            context.startActivity<InvoiceListActivity>(
                "id" to orderId,
                "type" to type,
                "list" to list
            )
        }
    }

    private val mAdapter = InvoiceDataAdapter()

    override fun initView() {
        mOrderId = intent.getStringExtra("id") ?: ""
        orderType = intent.getStringExtra("type") ?: ""
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            InvoiceViewActivity.start(this, item.url)
        }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<TextView>(R.id.btn_email).clicksThrottleFirst()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                sendEmail()
            }
    }

    override fun initData() {
        val list: List<InvoiceData> =
            intent.getParcelableArrayListExtra("list") ?: emptyList<InvoiceData>()
        mAdapter.setList(list)
    }

    private fun sendEmail() {
        CustomDialog.show(
            this,
            R.layout.dialog_invoice_email
        ) { dialog, v ->
            val etEmail = v.findViewById<EditText>(R.id.et_email)
            val btnCancel = v.findViewById<TextView>(com.mx.draberex.R.id.btn_cancel)
            val btnOk = v.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_ok)
            btnCancel.setOnClickListener { dialog.doDismiss() }
            btnOk.setOnClickListener {
                val email = etEmail.text.toString()
                // Only emptiness is checked, so any non-empty text, including spaces, is accepted.
                // The dialog closes before the request starts.
                if (email.length > 0) {
                    dialog.doDismiss()
                    postInvoice(email)
                } else {
                    ToastUtils.showShort("请输入邮箱")
                }
            }
            // Opens the keyboard on the email field as soon as the dialog's views are bound.
            KeyboardUtils.showSoftInput(etEmail)
        }
    }

    /**
     * Sends the order id, the entered email and the order type as goodsType. The loading dialog
     * appears on subscription, and the result is either a success dialog or the error text from
     * handlerErrorInfo.
     */
    fun postInvoice(email: String) {
        ApiOrder.postInvoiceForEmail(
            mapOf(
                "outTradeNo" to mOrderId!!,
                "email" to email,
                "goodsType" to orderType
            )
        )
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                showSuccessDialog("已发送")
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

/*
 * Lists the invoice entries of one order and opens a different screen per entry depending on its
 * status. start passes the order id as the "id" extra, initView reads it and wires the list, and
 * initData fetches the entries into the adapter. Any posted EventOrderInfo re-runs initData, so
 * the list refreshes after invoice changes elsewhere. Bus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.ui.order.adapter.InvoiceData
import com.melrinix.marketing.ui.order2.adapter.OrderInvoice
import com.melrinix.marketing.ui.order2.adapter.OrderInvoiceAdapter
import com.google.gson.Gson
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.autoDisposable
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_order_invoice.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderInvoiceActivity : BaseActivity() {

    companion object {
        fun start(context: Context, orderId: String) =
            context.startActivity<OrderInvoiceActivity>("id" to orderId)
    }

    private var orderId = ""
    private val invoiceAdapter = OrderInvoiceAdapter()

    override fun getLayoutId(): Int = R.layout.activity_order_invoice

    override fun initView() {
        MxGlobal.bus.register(this)
        // A missing extra leaves an empty id, which is still sent to the invoice-list request.
        orderId = intent.getStringExtra("id") ?: ""
        rvInvoice.layoutManager = LinearLayoutManager(this)
        invoiceAdapter.setOnItemClickListener { _, _, position ->
            val t = invoiceAdapter.getItem(position)
            // Status 0 opens invoice creation with the trade number, goods type and price. Status
            // 2 opens the list of issued invoices. Any other status ignores the click.
            if (t.data_status == 0) {
                CreateInvoiceActivity.start(
                    this,
                    t.data_out_trade_no, t.data_goods_type, t.data_price
                )
            } else if (t.data_status == 2) {
                // A null URL list makes the click do nothing, even for status 2.
                t.data_invoice_url_list?.let { dataList ->
                    InvoiceListActivity.start(
                        this,
                        t.data_out_trade_no,
                        t.data_goods_type,
                        ArrayList(dataList.map {
                            // Each entry is copied field by field into InvoiceData: issue date,
                            // URL, then invoice number.
                            InvoiceData(
                                it.data_kprq,
                                it.data_url,
                                it.data_fphm
                            )
                        })
                    )
                }
            }
        }
        rvInvoice.adapter = invoiceAdapter
    }

    override fun getMultiStateReplaceView(): View = layout_content

    override fun getToolbarTitle(): String = "开具发票"

    override fun initData() {
        ApiOrder.getOrderInvoiceList(orderId)
            .flatMap<List<OrderInvoice>> {
                if (it.isSuccessful)
                    // A null successful body is shown as an empty list rather than as an error.
                    Single.just(it.body() ?: emptyList())
                else {
                    // The error body is parsed as ErrorBody JSON. If its message is null, the
                    // generic fallback text is used.
                    it.errorBody()?.let { the ->
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(
                                    the.string(),
                                    ErrorBody::class.java
                                ).message
                                    ?: "出错了"
                            )
                        )
                    } ?: Single.error(MxHttpException("网络异常"))
                }
            }.toMain().doOnSubscribe { showLoading() }
            .autoDisposable(scopeProvider)
            .subscribe({
                restoreView()
                // setList replaces the whole adapter content, so a refresh does not append
                // duplicates.
                invoiceAdapter.setList(it)
            }, {
                showError(handlerErrorInfo(it))
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Runs on the main thread, so initData's showLoading touches views safely when the event is
     * posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderInvoiceRefresh(@Suppress("UNUSED_PARAMETER") event: EventOrderInfo) {
        // Each event triggers a full reload, including the loading state.
        initData()
    }
}

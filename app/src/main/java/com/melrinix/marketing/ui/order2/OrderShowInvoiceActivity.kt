/*
 * Shows an order's contract images, invoice images and logistics details, all passed in as Intent
 * extras. start packs four strings under fixed keys, and initData reads them back by the same
 * keys, so the two sets of keys must match. Contract and invoice values are comma-separated image
 * lists shown in two-column grids. Tapping an image opens a pager over that list at the tapped
 * position. Each section is hidden when its value is null or empty.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.ext.px
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.image.ImagePagerActivity
import kotlinx.android.synthetic.main.activity_order_show_invoice.*
import org.jetbrains.anko.startActivity

class OrderShowInvoiceActivity : BaseActivity() {

    companion object {
        fun start(
            context: Context, contract: String, invoice: String,
            logisticsName: String, logisticsCode: String
        ) {
            context.startActivity<OrderShowInvoiceActivity>(
                "contract" to contract,
                "invoice" to invoice,
                "logisticsName" to logisticsName,
                "logisticsCode" to logisticsCode
            )
        }
    }

    /**
     * Each grid has its own adapter so each keeps its own image list.
     */
    private val contractAdapter = OrderPhotoAdapter()
    private val invoiceAdapter = OrderPhotoAdapter()

    override fun getLayoutId(): Int = R.layout.activity_order_show_invoice

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String = "查看合同发票"

    /**
     * Both grids get the same two-column layout and the same spacing decoration.
     */
    override fun initView() {
        rvContract.layoutManager = GridLayoutManager(this, 2)
        rvContract.addItemDecoration(GridSpaceDecoration(2, 14f.px))
        rvContract.adapter = contractAdapter
        rvInvoice.layoutManager = GridLayoutManager(this, 2)
        rvInvoice.addItemDecoration(GridSpaceDecoration(2, 14f.px))
        rvInvoice.adapter = invoiceAdapter
    }

    override fun initData() {
        val contract = intent.getStringExtra("contract")
        val invoice = intent.getStringExtra("invoice")
        val logisticsName = intent.getStringExtra("logisticsName")
        val logisticsCode = intent.getStringExtra("logisticsCode")
        if (contract.isNullOrEmpty()) {
            layoutContract.setViewGone()
        } else {
            layoutContract.setViewVisible()
            // For example, "a.jpg,b.jpg" gives two images; a trailing comma adds an empty last
            // item that is still listed.
            val list = contract.split(",")
            contractAdapter.setList(list)
            // The listener captures this section's list, so the pager shows the same images with
            // the same position as the grid.
            contractAdapter.setOnItemClickListener { _, _, position ->
                ImagePagerActivity.startActivity(this, ArrayList(list), position)
            }
        }
        if (invoice.isNullOrEmpty()) {
            layoutInvoice.setViewGone()
        } else {
            layoutInvoice.setViewVisible()
            val list = invoice.split(",")
            invoiceAdapter.setList(list)
            invoiceAdapter.setOnItemClickListener { _, _, position ->
                ImagePagerActivity.startActivity(this, ArrayList(list), position)
            }
        }
        // Only the name decides whether the section shows; the code is displayed as it is, even if
        // it is empty.
        if (logisticsName.isNullOrEmpty()) {
            layoutLogistics.setViewGone()
        } else {
            layoutLogistics.setViewVisible()
            tv_logistics_name.text = logisticsName
            tv_logistics_no.text = logisticsCode
        }
    }

}

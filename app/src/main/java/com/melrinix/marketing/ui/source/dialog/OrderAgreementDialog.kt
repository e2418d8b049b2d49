/*
 * Shows an order contract web page in a dialog and lets the user confirm it. onViewCreated builds
 * the URL from car id, quantity, price and a converted security amount. It loads that URL through
 * AgentWeb into layout_web and wires the close and confirm buttons. The AgentWeb instance is kept
 * in a field so onDestroyView can end its web lifecycle.
 */
package com.melrinix.marketing.ui.source.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.melrinix.marketing.R
import com.melrinix.marketing.net.getWebCreateOrderContract
import com.just.agentweb.AgentWeb
import com.mx.draberex.ui.BaseDialog

class OrderAgreementDialog(
    private val carId: String,
    private val num: String,
    private val price: String,
    private val security: String,
    private val okListener: () -> Unit
) : BaseDialog() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_create_order_aggrementt, container, false)


    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shifts the decimal point four places right and truncates to Int, so "1.5" gives "15000"
        // and "0.00015" gives "1". An empty value passes "" through, and non-numeric text throws
        // NumberFormatException from toBigDecimal.
        val securityPaymentPrice = (if (security.isEmpty()) "" else security.toBigDecimal().movePointRight(4).toInt()).toString()
        val url = getWebCreateOrderContract(carId, num, price, securityPaymentPrice)
        // -1 is MATCH_PARENT, so the web view fills layout_web in both directions.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                view.findViewById<LinearLayout>(R.id.layout_web),
                LinearLayout.LayoutParams(-1, -1)
            ).useDefaultIndicator().createAgentWeb().ready().go(url)
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.btn_see).setOnClickListener {
            // The dialog is dismissed before okListener runs, so the caller continues with the
            // dialog already closing.
            dismiss()
            okListener()
        }
    }

    private var agentWeb: AgentWeb? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // The safe call covers the case where agentWeb was never assigned because onViewCreated
        // did not run.
        agentWeb?.webLifeCycle?.onDestroy()
    }
}

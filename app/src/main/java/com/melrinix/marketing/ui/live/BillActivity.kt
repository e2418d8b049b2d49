/*
 * Shows a paged list of bills that can be filtered by transaction type. The activity gives the
 * base list screen its layout, title, view model and adapter. When the user picks an entry from
 * the bottom menu, the activity stores a "type" parameter in the view model and reloads the list.
 */
package com.melrinix.marketing.ui.live

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.adapter.Bill
import com.melrinix.marketing.ui.live.adapter.BillAdapter
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ui.list.BaseListActivity

class BillActivity : BaseListActivity<Bill, BillViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_bill
    }

    override fun getToolbarTitle(): String {
        return "账单"
    }

    override fun statusBarDarkFont(): Boolean {
        return false
    }

    /**
     * The view model is hooked to the screen's multi-state and dialog rendering before the base
     * list uses it.
     */
    override fun obtainViewModel(): BillViewModel = ViewModelProvider(this).get(BillViewModel::class.java).apply {
        renderMultiState(this)
        renderDialogState(this)
    }

    override fun obtainAdapter(): BaseQuickAdapter<Bill, out BaseViewHolder> {
        return BillAdapter()
    }

    override fun initView() {
        super.initView()
        val button: TextView = findViewById(R.id.btn_type)
        button.setOnClickListener {
            BottomMenu.show(this as AppCompatActivity, listOf("全部交易类型", "送出礼物", "收到礼物", "充值", "提现"), { string, i ->
                val textView: TextView = findViewById(R.id.btn_type)
                textView.text = string
                // The menu index maps to the type sent to the server. Index 0, the first "all"
                // entry, becomes an empty string, and index 3, for example, becomes "RECHARGE".
                mViewModel.putParams("type" to when (i) {
                    1 -> "GIVE_GIFT"
                    2 -> "GET_GIFT"
                    3 -> "RECHARGE"
                    4 -> "WITHDRAW"
                    else -> ""
                })
                // The parameter is stored before this call, so the reload fetches with the newly
                // chosen type.
                initData()
            })
        }
    }
}

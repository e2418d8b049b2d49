/*
 * Shows a filterable list of deal records for one account, with a month picker and a status menu
 * as filters. obtainViewModel reads the extras that start() packs and seeds the view model's
 * params with them and the current month. It also collects the deal types into typeList behind an
 * all-status entry. Each filter change rewrites a param and calls initData to reload.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.adapter.JzbDeal
import com.melrinix.marketing.ui.jzb.adapter.JzbDealAdapter
import com.melrinix.marketing.ui.jzb.adapter.JzbDealType
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListActivity
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_jzb_deal_info.*
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class JzbDealInfoActivity : BaseListActivity<JzbDeal, JzbDealInfoViewModel>() {

    companion object {
        fun start(context: Context, accountType: String, type: String) {
            context.startActivity<JzbDealInfoActivity>(
                "accountType" to accountType,
                "type" to type
            )
        }
    }

    /**
     * Entries for the status menu. Each emission clears and refills the list, so entries are not
     * duplicated and typeAll stays at index 0.
     */
    val typeList = ArrayList<JzbDealType>()

    private val typeAll = JzbDealType("全部状态", "")

    /**
     * The same month-only pattern is used for the initial param and for the picker, so createdTime
     * is always a four-digit year, a dash and a two-digit month.
     */
    val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.CHINA)

    override fun obtainViewModel(): JzbDealInfoViewModel {
        val accountType = intent.getStringExtra("accountType")
        val type = intent.getStringExtra("type")
        val date = df.format(Date())
        tv_date.text = date
        val viewModel = ViewModelProvider(this).get(JzbDealInfoViewModel::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        // Missing extras are sent as empty strings rather than left out.
        viewModel.putParams("accountType" to (accountType ?: ""), "type" to (type ?: ""), "createdTime" to date)
        viewModel.observeDealTypeList()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                typeList.clear()
                typeList.add(typeAll)
                typeList.addAll(it)
            }
        return viewModel
    }

    override fun obtainAdapter(): BaseQuickAdapter<JzbDeal, out BaseViewHolder> {
        return JzbDealAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jzb_deal_info
    }

    override fun getToolbarTitle(): String {
        val type = intent.getStringExtra("type")
        // Only type "00" gives the payment-account title. Any other value, including a missing
        // extra, gives the receiving-account title.
        return if (type == "00") {
            "付款账户明细"
        } else {
            "收款账户明细"
        }
    }

    override fun initView() {
        super.initView()
        btn_date.click(scopeProvider) {
            // The picker shows only year and month, to match df. The chosen month replaces
            // createdTime before the list reloads.
            val pickerView = TimePickerBuilder(this) { date, _ ->
                val format = df.format(date)
                tv_date.text = format
                mViewModel.putParams("createdTime" to format)
                initData()
            }.setType(booleanArrayOf(true, true, false, false, false, false))
                .build()
            pickerView.show()
        }
        btn_status.click(scopeProvider) {
            if (typeList.isNotEmpty()) {
                // The tapped index maps straight into typeList. With [typeAll, X, Y], index 2 sets
                // recordType to Y's data_type_en, and index 0 removes recordType so no status
                // filter is sent.
                BottomMenu.show(this, typeList.map { it.data_type_cn }, { text, index ->
                    if (index == 0) {
                        tv_status.text = "交易状态"
                        mViewModel.params.remove("recordType")
                    } else {
                        tv_status.text = text
                        mViewModel.putParams("recordType" to typeList[index].data_type_en)
                    }
                    initData()
                })
            }
        }
    }
}

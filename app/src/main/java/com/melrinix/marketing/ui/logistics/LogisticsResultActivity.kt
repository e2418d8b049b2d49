/*
 * Shows a single logistics result that the caller passes as a parcelable "result" together with
 * "start" and "end" strings. initView() adds a toolbar button that opens the logistics explanation
 * page. It fills the fields only when a result is present. initData() does nothing, and the screen
 * has no multi-state view.
 */
package com.melrinix.marketing.ui.logistics

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.IntentUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.other.ExplanationActivity
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible

import kotlinx.android.synthetic.main.activity_logistics_result.*

class LogisticsResultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_result
    }

    override fun initView() {
        initToolbar {
            right1 {
                (this as TextView).apply {
                    text = "物流流程"
                    setViewVisible()
                    setOnClickListener {
                        ExplanationActivity.start(this@LogisticsResultActivity, "logistics")
                    }
                }
            }
        }
        val result = intent.getParcelableExtra<LogisticsResultOld>("result")
        val start = intent.getStringExtra("start")
        val end = intent.getStringExtra("end")
        result?.let {
            tv_start.text = start
            tv_end.text = end
            tv_type.text = it.data_car_type
            // An empty price shows the phone-enquiry text; otherwise the price gets a currency
            // suffix, for example "300" becomes "300元".
            tv_fee.text = if (it.data_price.isEmpty()) "电话咨询" else it.data_price + "元"
            // The dial action is attached only when a phone number exists; otherwise the call
            // button gets no listener.
            if (it.data_phone.isNotEmpty()) {
                btn_call.setOnClickListener {
                    startActivity(IntentUtils.getDialIntent(result.data_phone))
                }
            }
        }

    }

    override fun initData() {
    }

    override fun getToolbarTitle(): String {
        return "物流服务"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }
}

/*
 * Static page with two buttons, each opening SimpleWebActivity on a hosted product-description
 * page with a matching title. It loads no data in initData and returns null from
 * getMultiStateReplaceView, so it offers no view for state switching.
 */
package com.melrinix.marketing.ui.insurance

import android.view.View

import com.melrinix.marketing.R
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_insurance_company_explain.*

class InsuranceCompanyExplainActivity : BaseActivity() {
    override fun getMultiStateReplaceView(): View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_insurance_company_explain
    }

    override fun getToolbarTitle(): String = "质保承保范围"

    override fun initData() {
    }

    override fun initView() {
        btn_pingan.setOnClickListener {
            SimpleWebActivity.start(this, "http://assets.example/appweb/web_pingan.htm", "中国平安保险产品说明")
        }

        btn_renmin.setOnClickListener {
            SimpleWebActivity.start(this, "http://assets.example/appweb/web_renbao.htm", "中国人民保险产品说明")
        }
    }
}

/*
 * Static screen that shows the product service layout under a fixed toolbar title, with no data
 * loading, view setup or replacement state view.
 */
package com.melrinix.marketing.ui.banner

import android.view.View

import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity

class ProductServiceActivity : BaseActivity() {

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_product_service
    }

    override fun initView() {
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String {
        return "服务产品"
    }
}

/*
 * Displays four strings passed as intent extras: the explanation text, account name, account
 * number and bank. start packs them under the keys that initView reads back, so the keys in both
 * places must stay identical.
 */
package com.melrinix.marketing.ui.jzb

import android.content.Context
import android.view.View
import android.widget.TextView
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import org.jetbrains.anko.startActivity

class JzbRechargeExplainActivity : BaseActivity() {
    companion object {
        fun start(
            context: Context,
            content: String,
            accountName: String,
            account: String,
            bank: String
        ) {
            // Launching through start sets all four extras; an activity started without them shows
            // empty text for each missing one.
            context.startActivity<JzbRechargeExplainActivity>(
                "content" to content,
                "accountName" to accountName,
                "account" to account,
                "bank" to bank
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jzb_recharge_explain
    }

    override fun getToolbarTitle(): String? {
        return "充值说明"

    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        // Each TextView takes the extra with the matching key; a missing extra yields null, which
        // a TextView shows as empty.
        findViewById<TextView>(R.id.tv_content).text = intent.getStringExtra("content")
        findViewById<TextView>(R.id.tv_account_name).text = intent.getStringExtra("accountName")
        findViewById<TextView>(R.id.tv_account).text = intent.getStringExtra("account")
        findViewById<TextView>(R.id.tv_bank).text = intent.getStringExtra("bank")
    }

    override fun initData() {
    }
}

/*
 * Offers two vehicle types and hands the chosen one back to the caller. start launches the screen
 * for a result. initView subscribes to each option's click stream, and a click puts the matching
 * type string under KEY_CHOICE_LOGISTICS_TYPE in a result Intent, sets RESULT_OK and finishes. The
 * caller reads that extra in its onActivityResult.
 */
package com.melrinix.marketing.ui.logistics

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melrinix.marketing.R
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivityForResult

/**
 * @Description ：选择物流车辆类型
 */
class ChoiceLogisticsTypeActivity : BaseActivity() {
    companion object {
        /**
         * Request code a caller can pass to start; start forwards whatever req it is given, so the
         * caller must match that same value when the result arrives.
         */
        const val REQ_CHOICE_LOGISTICS_TYPE = 369

        /**
         * A result Intent from this screen carries exactly one of the two constants below under
         * this key.
         */
        const val KEY_CHOICE_LOGISTICS_TYPE = "type"
        const val LOGISTICS_TYPE_STANDARD = "标准乘用车"
        const val LOGISTICS_TYPE_LONG = "加长乘用车"

        fun start(activity: BaseActivity, req: Int) {
            activity.startActivityForResult<ChoiceLogisticsTypeActivity>(req)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_choice_logistics_type

    override fun getToolbarTitle(): String = "选择车辆类型"

    override fun initView() {
        // Each stream is bound to scopeProvider through AutoDispose, so the subscription is
        // disposed with the activity's scope; the first click handled sets the result and ends the
        // screen.
        findViewById<ConstraintLayout>(R.id.btn_standard).clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    val intent = Intent()
                    intent.putExtra(KEY_CHOICE_LOGISTICS_TYPE, LOGISTICS_TYPE_STANDARD)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
        findViewById<ConstraintLayout>(R.id.btn_long)
                .clicksThrottleFirst()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    val intent = Intent()
                    intent.putExtra(KEY_CHOICE_LOGISTICS_TYPE, LOGISTICS_TYPE_LONG)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun initData() {
    }
}

/*
 * Lets the user pick an insurer, a brand and a series, then requests a quote and shows two prices
 * with a call button. On start it also loads a service phone number. The insurer comes back
 * through onActivityResult into tv_company, and brand and series come from a BrandSelector
 * listener into the select fields. commit reads those fields together with tv_company. Every
 * selection change shown here calls hideResult, so a shown quote is cleared as soon as its inputs
 * change. Both network calls unwrap the response the same way and are tied to scopeProvider
 * through AutoDispose.
 */
package com.melrinix.marketing.ui.insurance

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.InsuranceService
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.service.ServiceShowImageActivity
import com.google.gson.Gson
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_insurance.*

import org.jetbrains.anko.startActivity

class InsuranceActivity : BaseActivity() {

    override fun getToolbarTitle(): String = "质保商险"

    override fun getLayoutId(): Int = R.layout.activity_insurance

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        tv_company.click(scopeProvider) {
            // The request code must match the branch in onActivityResult. Otherwise the chosen
            // company is never written back.
            InsuranceCompanyActivity.start(this, InsuranceCompanyActivity.REQ_CHOICE_COMPANY)
        }

        tv_brand.click(scopeProvider) {
            // The listener returns early when series is null, so picking a brand alone changes
            // nothing and selectSeriesId stays in step with selectBrandId.
            BrandSelector(this).setSelectTarget(true, false)
                .setDataProvider(InsuranceSelectBrandRepo())
                .setSelectedListener { selectBrand, series, model ->
                    series ?: return@setSelectedListener
                    tv_brand.text = selectBrand.name
                    tv_series.text = series.name
                    selectBrandName = selectBrand.name
                    selectBrandId = selectBrand.id
                    selectSeriesId = series.id
                    hideResult()
                }.start()
        }

        // This is the same picker, opened on the current brand, so a brand is required first. The
        // listener may still return a different brand, which is why the brand fields are rewritten
        // here as well.
        tv_series.click(scopeProvider) {
            if (selectBrandId.isEmpty()) {
                showToast("请选择品牌")
                return@click
            }
            BrandSelector(this).setSelectTarget(true, false)
                .setDefaultBrand(selectBrandId, selectBrandName)
                .setDataProvider(InsuranceSelectBrandRepo())
                .setSelectedListener { selectBrand, series, model ->
                    series ?: return@setSelectedListener
                    tv_brand.text = selectBrand.name
                    tv_series.text = series.name
                    selectBrandName = selectBrand.name
                    selectBrandId = selectBrand.id
                    selectSeriesId = series.id
                    hideResult()
                }.start()
        }

        btn_company_info.click(scopeProvider) {
            startActivity<InsuranceCompanyExplainActivity>()
        }

        btn_insurance_info.click(scopeProvider) {
            ServiceShowImageActivity.showAssetImage(
                this,
                "质保流程说明",
                "img/img_explain_insurance.png"
            )
        }

        btn_commit.click(scopeProvider) {
            commit()
        }
    }

    /**
     * An empty string means nothing is chosen. commit and the series click test for emptiness, not
     * null.
     */
    var selectBrandId = ""
    var selectBrandName = ""
    var selectSeriesId = ""

    /**
     * Checks insurer, brand and series in that order. It shows the toast only for the first
     * missing one, and no request is made until all three are set.
     */
    private fun commit() {
        val company = tv_company.text.toString()
        if (company.isEmpty()) {
            showToast("请选择承保公司")
            return
        }
        if (selectBrandId.isEmpty()) {
            showToast("请选择品牌")
            return
        }
        if (selectSeriesId.isEmpty()) {
            showToast("请选择车系")
            return
        }

        Api.getInsuranceResult(selectBrandId, selectSeriesId, company)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: InsuranceResult::class.java.newInstance())
                } else {
                    it.errorBody()?.string()?.let {
                        val info = Gson().fromJson(it, ErrorBody::class.java)
                        return@flatMap Single.error<InsuranceResult>(
                            MxHttpException(info.message ?: "出错了")
                        )
                    } ?: return@flatMap Single.error<InsuranceResult>(
                        MxHttpException("网络异常")
                    )
                }
            }
            .toMain()
            .doOnSubscribe {
                // The loading dialog appears on subscription, and the success path dismisses it
                // before showing the result.
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                dismissDialog()
                showResult(it)
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Swaps the commit button for the result panel. Prices are shown as received with a currency
     * suffix, so "1200" becomes "1200元". btn_call captures this result, so it dials this quote's
     * phone until hideResult clears the listener.
     */
    private fun showResult(result: InsuranceResult) {
        layout_result.setViewVisible()
        btn_commit.setViewGone()
        tv_price_primary.text = result.data_three_big_pieces_price + "元"
        tv_price_whole.text = result.data_whole_car_price + "元"
        btn_call.setOnClickListener {
            // An empty phone gets a toast instead of a dial intent with no number.
            if (result.data_phone.isEmpty()) {
                ToastUtils.showShort("暂无联系电话")
            } else {
                startActivity(IntentUtils.getDialIntent(result.data_phone))
            }
        }
    }

    /**
     * Reverses showResult. Removing the listener stops a stale quote's phone from being dialed
     * after a selection changes.
     */
    fun hideResult() {
        layout_result.setViewGone()
        btn_commit.setViewVisible()
        btn_call.setOnClickListener(null)
    }

    /**
     * Loads the hotline with the same response unwrapping as commit. The number becomes clickable
     * only once the request succeeds.
     */
    override fun initData() {
        Api.getInsuranceServicePhone()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: InsuranceService::class.java.newInstance())
                } else {
                    it.errorBody()?.string()?.let {
                        val info = Gson().fromJson(it, ErrorBody::class.java)
                        return@flatMap Single.error<InsuranceService>(
                            MxHttpException(info.message ?: "出错了")
                        )
                    } ?: return@flatMap Single.error<InsuranceService>(
                        MxHttpException("网络异常")
                    )
                }
            }
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ service ->
                dismissDialog()
                tv_phone.text = "客服专线：" + service.data_phone
                tv_phone.setOnClickListener {
                    startActivity(IntentUtils.getDialIntent(service.data_phone))
                }
            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Handles only the insurer pick. Results that are not RESULT_OK or carry no Intent are
     * ignored, so a cancelled pick keeps the previous insurer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                InsuranceCompanyActivity.REQ_CHOICE_COMPANY -> {
                    // If the extra is missing, getStringExtra gives null and tv_company becomes
                    // empty. commit will then ask for an insurer again.
                    val company = data.getStringExtra(InsuranceCompanyActivity.KEY_CHOICE_COMPANY)
                    tv_company.text = company
                    hideResult()
                }
            }
        }
    }
}

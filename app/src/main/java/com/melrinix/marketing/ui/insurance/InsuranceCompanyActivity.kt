/*
 * Shows a list of insurance companies loaded from the API and hands the tapped one back to the
 * caller as an activity result. initData requests the list. A successful response yields its body,
 * or an empty list if the body is null. A failed response becomes an MxHttpException carrying the
 * server's message. Results arrive on the main thread, and loading is shown at subscribe time.
 * Success restores the view and fills the adapter, while failure shows an error whose retry calls
 * initData again.
 */
package com.melrinix.marketing.ui.insurance

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.insurance.adapter.InsuranceCompanyAdapter
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_insurance_company.*

import org.jetbrains.anko.startActivityForResult

class InsuranceCompanyActivity : BaseActivity() {

    companion object {
        const val KEY_CHOICE_COMPANY = "company" //REQ_CHOICE_COMPANY 的数据
        /**
         * Request code that callers can pass to start and then match when the result comes back.
         */
        const val REQ_CHOICE_COMPANY = 456

        /**
         * Uses the Anko startActivityForResult helper, so the given activity receives the chosen
         * company under that request code.
         */
        fun start(activity: BaseActivity, req: Int) {
            activity.startActivityForResult<InsuranceCompanyActivity>(req)
        }

    }

    private val mAdapter = InsuranceCompanyAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_insurance_company
    }

    override fun getToolbarTitle(): String = "选择承保公司"

    override fun getMultiStateReplaceView(): View {
        return recycler_view
    }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            val company = mAdapter.getItem(position)
            val data = Intent()
            // The tapped adapter item goes into the result under KEY_CHOICE_COMPANY, which is the
            // key the caller must read.
            data.putExtra(KEY_CHOICE_COMPANY, company)
            setResult(Activity.RESULT_OK, data)

            finish()
        }
    }

    override fun initData() {
        Api.getInsuranceCompany().flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: kotlin.collections.listOf())
            } else {
                val errorBody = it.errorBody()
                val data = errorBody?.string()
                // With no error body there is nothing to parse, so a generic network-error message
                // is used; otherwise the body is parsed as ErrorBody JSON, and a fallback message
                // is used if its message is null.
                if (data == null) {
                    Single.error<List<String>>(MxHttpException("网络异常"))
                } else {
                    val body = Gson().fromJson(data, ErrorBody::class.java)
                    Single.error<List<String>>(MxHttpException(body.message ?: "出错了"))
                }
            }
        }
            .toMain()
            .doOnSubscribe {
                showLoading()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                restoreView()
                mAdapter.setList(it)
            }, {
                // The retry handler reruns the whole request, which shows loading again on the new
                // subscription.
                showError(it.handlerErrorInfo()) {
                    initData()
                }
            })
    }


}

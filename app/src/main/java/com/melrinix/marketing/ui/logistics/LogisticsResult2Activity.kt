/*
 * Shows the logistics services found for a province, city and type passed in as intent extras.
 * start() stores the three strings under fixed keys that initData() reads back, so the keys in
 * both places must stay the same. initData() calls the API and either unwraps a successful body or
 * turns the error body into an MxHttpException. It then shows one of three results: an empty
 * state, the filled list, or an error. The empty and error states both retry by calling initData()
 * again, and AutoDispose ties the subscription to scopeProvider.
 */
package com.melrinix.marketing.ui.logistics

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.logistics.adapter.LogisticsResult
import com.melrinix.marketing.ui.logistics.adapter.LogisticsResultAdapter
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import org.jetbrains.anko.internals.AnkoInternals

class LogisticsResult2Activity : BaseActivity() {

    companion object {
        fun start(context: Context, province: String, city: String, type: String) {
            AnkoInternals.internalStartActivity(
                context,
                LogisticsResult2Activity::class.java,
                arrayOf(
                    "province" to province,
                    "city" to city,
                    "type" to type
                )
            )
        }
    }

    /**
     * Created with the activity so that initView() can attach it and initData() can fill it,
     * including on retries.
     */
    val mAdapter = LogisticsResultAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_result2
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun getToolbarTitle(): String {
        return "查询结果"
    }

    override fun getMultiStateReplaceView(): View? {
        return findViewById(com.fenvevan.mxui.R.id.recycler_view)
    }

    override fun initData() {
        Api.getLogisticsResult2(
            intent.getStringExtra("province"),
            intent.getStringExtra("city"),
            intent.getStringExtra("type")
        ).flatMap {
            // Unwrap the body, or turn the error body into an MxHttpException
            if (it.isSuccessful) {
                // A null body becomes a new empty list, so the subscriber always gets a list and
                // shows the empty state instead of failing.
                Single.just(it.body() ?: ArrayList::class.java.newInstance() as List<LogisticsResult>)
            } else {
                // The error body can be read only once, so it is kept in a local before parsing.
                val errorString = it.errorBody()?.string()
                if (errorString == null) {
                    Single.error<List<LogisticsResult>>(MxHttpException("网络异常"))
                } else {
                    // If the error text is not valid JSON, fromJson throws inside flatMap, and the
                    // subscriber's error branch handles it like any other failure.
                    val errorObj = Gson().fromJson(errorString, ErrorBody::class.java)
                    // Falls back to a generic message when the parsed error has no message.
                    Single.error<List<LogisticsResult>>(MxHttpException(errorObj.message ?: "出错了"))
                }
            }
        }
            .toMain()
            .doOnSubscribe { showLoading() }
            .`as`(AutoDispose.autoDisposable<List<LogisticsResult>>(scopeProvider))
            .subscribe({
                if (it.isEmpty()) {
                    showEmpty("暂无物流服务") { initData() }
                } else {
                    restoreView()
                }
                // The list is set even when it is empty, so rows from an earlier load are cleared
                // on a retry.
                mAdapter.setList(it)
            }, {
                showError(it.handlerErrorInfo()) { initData() }
            })
    }
}

/*
 * Fetches and shows the current cost breakdown for one record, identified by the id passed in the
 * launching intent. initView must fill mId before initData sends it to Api.getCarCost. Inside
 * flatMap, the HTTP response becomes either a CostInfo or an MxHttpException that carries the
 * server message. The result is delivered on the main thread and tied to the screen's lifetime
 * through AutoDispose. On success, the fields become a fixed list of label/value rows for the
 * adapter. On failure, an error dialog is shown instead.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.source.CostRecordActivity
import com.melrinix.marketing.ui.source.model.CostInfo
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_current_cost.*
import org.jetbrains.anko.startActivity

class CurrentCostActivity : BaseActivity() {
    private val adapter = CostInfoAdapter()
    /**
     * Empty until initView reads the intent extra; if the extra is missing it stays empty, and the
     * request is then sent with an empty id.
     */
    var mId = ""

    companion object {
        fun start(context: Context, id: String?) {
            context.startActivity<CurrentCostActivity>("id" to id)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_current_cost
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        mId = intent.getStringExtra("id") ?: ""
        initToolbar {
            right1 {
                (this as TextView).text = "移动记录"
                setViewVisible()
                setOnClickListener {
                    // Passes the same mId, so the record screen queries the id that this screen
                    // loaded.
                    CostRecordActivity.start(this@CurrentCostActivity, mId)
                }
            }
        }

        rv_cost.layoutManager = LinearLayoutManager(this)
        rv_cost.adapter = adapter
    }

    override fun getToolbarTitle(): String {
        return "车辆当前成本"
    }

    override fun initData() {

        Api.getCarCost(mId).flatMap {
            if (it.isSuccessful){
                // A successful response with no body falls back to a CostInfo built through its
                // no-arg constructor, so the row list is still built.
                Single.just(it.body() ?: CostInfo::class.java.newInstance())
            }else {
                // With no error body, a generic network message is used; otherwise the body is
                // parsed as ErrorBody, and its message, or a generic fallback, becomes the text
                // shown by the error callback.
                val string = it.errorBody()?.string() ?: return@flatMap Single.error<CostInfo>(
                    MxHttpException(
                        "网络异常"
                    )
                )
                val errorBody = Gson().fromJson(string, ErrorBody::class.java)
                Single.error<CostInfo>(MxHttpException(errorBody.message ?: "出错了"))

            }
        }.toMain().doOnSubscribe { showLoadingDialog() }.`as`(
            AutoDispose.autoDisposable(
                scopeProvider
            )
        ).subscribe({
            // Closes the loading dialog opened in doOnSubscribe; the error path shows an error
            // dialog instead.
            dismissDialog()
            // Each amount row shows the value followed by a unit suffix, and only the suffix takes
            // the highlight color; a null amount leaves just the suffix, e.g. " 元/天". Names and
            // dates are passed through unformatted.
            val list = listOf(
                CostInfoItem("展厅名称", it.data_exhibition_hall_name),
                CostInfoItem(
                    "展厅成本",
                    SpanUtils().append("${it.data_exhibition_hall_cost ?: ""}")
                        .append(" 元/天").setForegroundColor(color("#F62727")).create()
                ),
                CostInfoItem("仓库名称", it.data_warehouse_name),
                CostInfoItem(
                    "仓库成本",
                    SpanUtils().append("${it.data_warehouse_cost ?: ""}")
                        .append(" 元/天").setForegroundColor(color("#F62727")).create()
                ),
                CostInfoItem(
                    "金融成本",
                    SpanUtils().append("${it.data_financial_cost ?: ""}")
                        .append(" 元/天").setForegroundColor(color("#F62727")).create()
                ),
                CostInfoItem("金融起始日期", it.data_financial_start_time),
                CostInfoItem("金融终止日期", it.data_financial_end_time),
                CostInfoItem(
                    "手续费",
                    SpanUtils().append("${it.data_service_fee ?: ""}")
                        .append(" 元").setForegroundColor(color("#F62727")).create()
                )

            )
            // Replaces the whole list on every load rather than appending.
            adapter.setList(list)


        }, {
            showErrorDialog(it.handlerErrorInfo())
        })
    }
}

/*
 * Shows the record list for one id. initView reads the id extra and registers a binder per row
 * class. initData, which relies on mId set there, fetches cost info, turns it into rows and then
 * shows an empty, error or list state. start is the entry point that supplies the id extra.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.source.adapter.CostRecord
import com.melrinix.marketing.ui.source.adapter.CostRecordBinder
import com.melrinix.marketing.ui.source.adapter.SimpleCostRecord
import com.melrinix.marketing.ui.source.adapter.SimpleCostRecordBinder
import com.melrinix.marketing.ui.source.model.CostInfo
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import org.jetbrains.anko.startActivity

class CostRecordActivity : BaseActivity() {
    private val recordAdapter = BaseBinderAdapter()
    /**
     * Stays empty if the extra is missing, and the empty value is still sent to Api.getCarCost.
     */
    private var mId = ""
    override fun getToolbarTitle(): String = "移动记录"

    override fun getLayoutId(): Int = R.layout.activity_cost_record

    override fun initView() {
        mId = intent.getStringExtra("id") ?: ""
        val recordRv = findViewById<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view)
        recordRv.layoutManager = LinearLayoutManager(this)
        recordAdapter.addItemBinder(CostRecord::class.java, CostRecordBinder())
        recordAdapter.addItemBinder(SimpleCostRecord::class.java, SimpleCostRecordBinder())
        recordRv.adapter = recordAdapter
    }

    override fun initData() {
        Api.getCarCost(mId)
            .flatMap {
                // A 2xx response with no body becomes CostInfo.empty() rather than an error. A
                // non-2xx response becomes an error carrying the server's ErrorBody message, or a
                // generic message if there is no error body.
                if (it.isSuccessful) {
                    Single.just(it.body() ?: CostInfo.empty())
                } else {
                    val errorJson = it.errorBody()?.string() ?: return@flatMap Single.error<CostInfo>(
                        MxHttpException(
                            "网络异常"
                        )
                    )
                    // If errorJson is not valid JSON, Gson throws inside the flatMap lambda, and
                    // RxJava turns that into the Single's error.
                    val error = Gson().fromJson(errorJson, ErrorBody::class.java)
                    Single.error<CostInfo>(MxHttpException(error.message ?: "出错了"))
                }
            }
            .map {
                // The creation time gives the first row and the finish time gives the last, with
                // the move list items in between as they come; a null or empty time adds no row.
                // For example, both times plus two moves give four rows.
                ArrayList<Any>().apply {
                    if (!it.data_created_time.isNullOrEmpty()) {
                        this.add(SimpleCostRecord(it.data_created_time!!, "车辆上架"))
                    }
                    it.data_move_list?.let { it1 -> addAll(it1) }
                    if (!it.data_finish_time.isNullOrEmpty()) {
                        this.add(SimpleCostRecord(it.data_finish_time!!, "车辆下架"))
                    }
                }
            }
            .toMain()
            .doOnSubscribe { this.showLoading() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // No times and no moves give an empty list, and the retry action on the empty view
                // runs initData again.
                if (it.isEmpty()) {
                    showEmpty("暂无记录") {
                        initData()
                    }
                } else {
                    restoreView()
                    recordAdapter.setList(it)
                }
            }, { e ->
                this.showError(handlerErrorInfo(e))
            })
    }

    override fun getMultiStateReplaceView(): View {
        return findViewById<FrameLayout>(R.id.layout_container)
    }

    companion object {
        /**
         * A null id is passed through as the extra, and initView then falls back to an empty
         * string.
         */
        fun start(context: Context, id: String?) {
            context.startActivity<CostRecordActivity>("id" to id)
        }
    }
}

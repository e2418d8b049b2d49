/*
 * Shows a list of warehouse types from the server and returns the one the user taps to the
 * activity that opened it. initData fetches the list through Api, converts the HTTP response with
 * LogisticsStoreParseHttp, shows loading while subscribed and fills the adapter on success.
 * Failures go to LogisticsStoreLoadErrorConsumer, which can call initData again as a retry.
 * Callers open the screen with start and read the chosen value under KEY_CHOICE_LOGISTICS_STORE.
 */
package com.melrinix.marketing.ui.logistics

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.logistics.adapter.LogisticsStoreAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivityForResult

class LogisticsStoreActivity : BaseActivity() {

    private val mAdapter: LogisticsStoreAdapter = LogisticsStoreAdapter()

    override fun initView() {
        with(findViewById<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view)) {
            layoutManager = LinearLayoutManager(this@LogisticsStoreActivity)
            adapter = mAdapter
        }
        // A tap puts the chosen item's data_warehouse_type into the result Intent, sets RESULT_OK
        // and closes the screen, so the caller gets the value in its result callback.
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            val store = mAdapter.getItem(position)
            val intent = Intent()
            intent.putExtra(KEY_CHOICE_LOGISTICS_STORE, store.data_warehouse_type)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    override fun initData() {

        Api.getLogisticsStore()
                .flatMap(LogisticsStoreParseHttp)
                .toMain()
                .doOnSubscribe {
                    showLoading()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    restoreView()
                    mAdapter.setList(it)
                }, LogisticsStoreLoadErrorConsumer(this))

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_logistics_store
    }

    override fun getToolbarTitle(): String {
        return "选择仓库类型"
    }

    override fun getMultiStateReplaceView(): View? =
        findViewById<View>(com.fenvevan.mxui.R.id.recycler_view)

    companion object {
        const val REQ_CHOICE_LOGISTICS_STORE = 345
        const val KEY_CHOICE_LOGISTICS_STORE = "type"
        // The caller must check the same req in its result handler; REQ_CHOICE_LOGISTICS_STORE is
        // the code declared for this purpose.
        fun start(activity: BaseActivity, req: Int) {
            activity.startActivityForResult<LogisticsStoreActivity>(req)
        }
    }
}

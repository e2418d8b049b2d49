/*
 * Shows the configuration parameters of one car model, read from the intent extra "model", as a
 * list of section headers and rows in a SpecSectionAdapter. initView attaches the RecyclerView and
 * adapter first, then adds a toolbar action that opens CompareActivity with the same model, then
 * subscribes to Api.getCompareResult. A response that is not successful becomes an MxHttpException
 * carrying the server's message, which is shown through showErrorDialog. On success the flattened
 * list goes to the adapter, and only after that is the header naming brand, series and model
 * attached.
 */
package com.melrinix.marketing.ui.compare

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.auth.setOnAuthClickListener
import com.melrinix.marketing.ui.compare.adapter.CompareModel
import com.melrinix.marketing.ui.compare.adapter.SpecItem
import com.melrinix.marketing.ui.compare.adapter.SpecSectionAdapter
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_spec_detail.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

@SuppressLint("CheckResult")
class SpecDetailActivity : BaseActivity() {
    companion object {
        /**
         * The extra key must match the one initView reads with getParcelableExtra, or the screen
         * stops before loading anything.
         */
        fun startDefault(context: Context, model: CompareModel) {
            context.startActivity<SpecDetailActivity>("model" to model)
        }
    }

    private val mAdapter = SpecSectionAdapter()

    override fun getLayoutId() = R.layout.activity_spec_detail

    override fun initData() {
    }

    override fun initView() {
        // The adapter is attached before the early return below, so a missing model still leaves
        // an empty list bound.
        rvSpec.layoutManager = LinearLayoutManager(this)
        rvSpec.adapter = mAdapter

        // With no model extra there is no toolbar action and no request.
        val model = intent.getParcelableExtra<CompareModel>("model") ?: return

        initToolbar {
            right1 {
                (this as TextView).apply {
                    this.textColor = color(R.color.colorPrimary)
                    this.text = "添加对比"
                    this.setViewVisible()
                    this.setOnAuthClickListener {
                        // The lambda captures this model, so the comparison screen opens from the
                        // car shown here.
                        CompareActivity.startDefault(this@SpecDetailActivity, model)
                    }
                }
            }
        }

        Api.getCompareResult(model.modelId)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with a null body falls back to a freshly constructed
                    // CompareResultBean instead of an error.
                    Single.just(
                        it.body() ?: CompareResultBean::class.java.newInstance()
                    )
                } else {
                    // A missing error body gives a generic network error. Otherwise the JSON is
                    // parsed as ErrorBody, and its message, or a default text, goes into the
                    // exception.
                    val errorJson = it.errorBody()?.string()
                    if (errorJson == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody =
                            Gson().fromJson<ErrorBody>(errorJson, ErrorBody::class.java)
                        val errorMsg = errorBody.message ?: "出错了"
                        Single.error(MxHttpException(errorMsg))
                    }
                }
            }.map {
                // Each group adds one header SpecItem (empty text, flag true) and then one item
                // per row map, so a group with two rows adds three items. A row's label is its
                // "name" entry, and its value is the entry keyed by this model's modelId; either
                // is blank when absent.
                val list = mutableListOf<SpecItem>()
                it.items.forEach { content ->
                    list.add(SpecItem(content.name, "", true))
                    content.rows.forEach { map ->
                        val name = map["name"] ?: ""
                        val text = map[model.modelId] ?: ""
                        list.add(SpecItem(name, text, false))
                    }
                }
                list
            }.toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The loading dialog is dismissed on this path, and the header is attached only
                // after setList.
                dismissDialog()
                mAdapter.setList(it)
                initHeader(model)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    private fun initHeader(model: CompareModel) {
        // A new header view is inflated on each call and passed to setHeaderView; the title joins
        // brand, series and model with spaces.
        val headerView =
            LayoutInflater.from(this).inflate(R.layout.item_spec_item_header, null)
        headerView.findViewById<TextView>(com.car.txlive.R.id.tv_title).text =
            "${model.brandName} ${model.seriesName} ${model.modelName}"
        mAdapter.setHeaderView(headerView)
    }

    override fun getToolbarTitle() = "配置参数"

    override fun getMultiStateReplaceView(): View? = null
}

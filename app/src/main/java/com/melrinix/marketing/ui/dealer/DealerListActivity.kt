/*
 * Lists the dealers of one city port for a shop category, with a screening bar that filters the
 * list and a tap that opens an active dealer's shop. start passes city name, category, port and an
 * optional brand id as extras. obtainViewModel copies these into the view model's params, and each
 * later screening change merges new params and reloads through initData. A separate request loads
 * dealer levels to fill the screening bar.
 */
package com.melrinix.marketing.ui.dealer

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealerAdapter
import com.melrinix.marketing.ui.shop.ShopActivity
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListActivity
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_dealer_list.*
import org.jetbrains.anko.startActivity

class DealerListActivity : BaseListActivity<SimpleDealer, DealerListViewModel>() {

    companion object {

        fun start(
            context: Context,
            cityName: String,
            categoryId: String,
            portId: String,
            portBrandId: String? = null
        ) {
            // portBrandId may be null, and the screen then treats the brand as absent for both the
            // params and the screening bar.
            context.startActivity<DealerListActivity>(
                    KEY_SHOP_CITY_NAME to cityName,
                    KEY_SHOP_CATEGORY_ID to categoryId,
                    KEY_SHOP_PORT_ID to portId,
                    KEY_PORT_BRAND_ID to portBrandId
            )
        }
    }

    override fun initView() {
        super.initView()
        // getToolbarTitle returns null, so the title view is filled here from the city name extra.
        findViewById<TextView>(R.id.base_toolbar_tv_title).text = intent.getStringExtra(KEY_SHOP_CITY_NAME)

        // The first emitted params are skipped, so only later screening changes merge into the
        // view model's params and trigger a reload through initData.
        screen_dealer.observeScreenParamsState()
            .skip(1)
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mViewModel.params.putAll(it)
                initData()
            }

        // Dealer levels use the same error mapping as the city request; any failure is swallowed
        // and the screening bar gets no items.
        Api.getDealerLevel()
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A missing body falls back to instantiating the body type
                    @Suppress("UNCHECKED_CAST")
                    Single.just(response.body() ?: ArrayList::class.java.newInstance() as List<String>)
                } else {
                    val errorJson = response.errorBody()?.string()
                    if (errorJson == null) {
                        Single.error<List<String>>(MxHttpException("网络异常"))
                    } else {
                        val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error<List<String>>(MxHttpException(errorObj.message ?: "出错了"))
                    }
                }
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ screenItems ->
                val brand_id = intent.getStringExtra(KEY_PORT_BRAND_ID)
                // The second argument is true when no brand id was passed, as when opened from the
                // city list.
                screen_dealer.initScreenItem(screenItems, brand_id.isNullOrEmpty())
            },{
                //do nothing
            })
    }

    override fun obtainViewModel(): DealerListViewModel = ViewModelProvider(this).get(DealerListViewModel::class.java)
        .apply {
            this@DealerListActivity.renderMultiState(this)
            this@DealerListActivity.renderDialogState(this)
            // Missing extras become empty strings, so every param key gets a value.
            val category_id = intent.getStringExtra(KEY_SHOP_CATEGORY_ID) ?: ""
            val port_id = intent.getStringExtra(KEY_SHOP_PORT_ID) ?: ""
            val port_brand_id = intent.getStringExtra(KEY_PORT_BRAND_ID) ?: ""
            putParams("category_id" to category_id, "port_id" to port_id, "brand" to port_brand_id)
        }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleDealer, out BaseViewHolder> =
        SimpleDealerAdapter().apply {
            setOnItemClickListener(OnItemClickListener { _, _, position ->
                val item = getItem(position)
                // Only dealers whose data_is_active is the string "1" open their shop; taps on
                // others do nothing.
                if (item.data_is_active == "1") {
                    ShopActivity.start(this@DealerListActivity, item.data_dealer_id)
                }
            })
        }

    override fun getToolbarTitle(): String? = null

    override fun getLayoutId(): Int = R.layout.activity_dealer_list
}

/*
 * Lists the cars of one dealer's activity under a header that describes the dealer. The intent
 * supplies the title, along with the port and dealer ids that are passed to the view model as
 * parameters. obtainAdapter builds the header and keeps its views in fields. initView then
 * subscribes to the view model's company state and fills those header views on each emission.
 * Tapping an item opens the car detail with the car and activity ids.
 */
package com.melrinix.marketing.ui.active

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.adapter.ActiveCarAdapter
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

class ActiveCompanyCarActivity : BaseListActivity<ActiveCarModel,ActiveCompanyCarViewModel>() {


    /**
     * The header views are set only in obtainAdapter; until then they stay null, and the safe
     * calls in accept skip updating them.
     */
    private var headerTvName: TextView?=null
    private var headerTvLabel: TextView?=null
    private var headerTvAddress: TextView?=null
    private var headerIvCover: ImageView?=null

    override fun initView() {
        super.initView()
        val tvTitle = findViewById<TextView>(R.id.base_toolbar_tv_title)
        var dealerName = intent.getStringExtra("dealer_name")
        tvTitle.text = dealerName

        // Any extra that is absent goes in as a null value.
        mViewModel.putParams(
            "portId" to intent.getStringExtra("portId"),
            "dealerId" to intent.getStringExtra("dealerId"),
        )
        // AutoDispose ties the subscription to scopeProvider, so it is disposed with that scope
        // rather than manually.
        mViewModel.observeCompanyState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(object : Consumer<CompanyActiveModel> {
                override fun accept(t: CompanyActiveModel) {
                    headerTvName?.text =  t.data_dealer_name
                    // An empty shop type hides the label instead of showing a blank one.
                    if(t.data_shop_type.isEmpty()){
                        headerTvLabel?.let {
                            setViewGone(it)
                        }
                    }else{
                        headerTvLabel?.let {
                            setViewVisible(it)
                        }
                        headerTvLabel?.text = t.data_shop_type
                    }

                    headerTvAddress?.text = t.data_dealer_address
                   headerIvCover?.let {
                       Glide.with(this@ActiveCompanyCarActivity)
                           .load(t.data_activity_company_image_url)
                           .error(R.drawable.img_placeholder_square)
                           .placeholder(R.drawable.img_placeholder_square)
                           .into(it)
                   }


                }
            })
    }
    override fun obtainViewModel(): ActiveCompanyCarViewModel {
        return ViewModelProvider(this).get(ActiveCompanyCarViewModel::class.java).apply {
            // Hands the view model to the base class's multi-state and dialog rendering.
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<ActiveCarModel, *> {
        val adapter = ActiveCarAdapter()
        // Inflated without a parent; setHeaderView below attaches it to the adapter.
        val headerView = layoutInflater.inflate(R.layout.header_company_car_active, null)
        headerTvName = headerView.findViewById(R.id.tv_name)
        headerIvCover = headerView.findViewById(R.id.iv_cover)
        headerTvAddress = headerView.findViewById(R.id.tv_address)
        headerTvLabel = headerView.findViewById(R.id.tv_label)
        adapter.setHeaderView(headerView)
        adapter.setOnItemClickListener { mAdapter, view, position ->
            val dt = adapter.getItem(position)
            SourceDetailActivity.startActive(this@ActiveCompanyCarActivity, dt.data_car_id,dt.data_activity_id)
        }
        return adapter
    }

    /**
     * Returns null because the toolbar title is set from the dealer_name extra in initView.
     */
    override fun getToolbarTitle(): String? {
        return null
    }
}

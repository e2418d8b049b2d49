/*
 * Shows the company activity list with a banner header, driven by the port chosen in the hosting
 * activity. Each port change from the activity-wide ActiveViewModel fetches a new banner, stores
 * the port id as a list parameter and reloads the list. Banner results flow back through
 * observeBannerState into the header's Banner view. Tapping a row opens that company's cars with
 * the current port, dealer id and name, and banner auto-play follows onStart and onPause.
 */
package com.melrinix.marketing.ui.active

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.active.adapter.CompanyActiveAdapter
import com.melrinix.marketing.ui.active.adapter.CompanyActiveModel
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.youth.banner.Banner
import org.jetbrains.anko.intentFor

class CompanyActiveFragment : BaseListFragment<CompanyActiveModel, CompanyActiveViewModel>() {
    private var bannerBrand: Banner? = null

    override fun initView(parentView: View) {
        super.initView(parentView)

        // Scoped to the activity, so every fragment under it shares one port change stream.
        ViewModelProvider(requireActivity()).get(ActiveViewModel::class.java).apply {
            observePortChangeEvent()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    // The port id must be stored in params before refreshData, so that getList
                    // sends the new port.
                    mViewModel.getBanner(it)
                    mViewModel.putParams(Pair("portId", it))
                    mViewModel.refreshData(false)
                }
        }

        mViewModel.observeBannerState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Does nothing while the header banner has not been created.
                bannerBrand?.update(it)
            }
    }

    override fun initData() {
        // If no port has been chosen yet, the load is skipped and left to the port change
        // subscription in initView.
        if (mViewModel.getParams()["portId"] != null) {
            mViewModel.refreshData(false)
        }
    }

    override fun obtainViewModel(): CompanyActiveViewModel {
        return ViewModelProvider(this).get(CompanyActiveViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainRefreshView(): SmartRefreshLayout {
        return super.obtainRefreshView().apply {
            setRefreshHeader(ClassicsHeader(context).apply {
                setAccentColorId(R.color.white)
                setTextSizeTitle(12f)
                setTextSizeTime(10f)
            })
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<CompanyActiveModel, BaseViewHolder> {
        return CompanyActiveAdapter().apply {
            // The banner sits in a list header, so it scrolls with the rows; bannerBrand keeps a
            // reference for updates and auto-play.
            val headerView = layoutInflater.inflate(R.layout.header_company_active, null).apply {
                bannerBrand = findViewById(com.example.parallel_import_car.R.id.bannerBrand)
                bannerBrand?.setBannerStyle(1)
                bannerBrand?.setImageLoader(ActiveBannerImageLoader())
            }
            addHeaderView(headerView)

            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                // Read at click time so the latest port is passed; it is null if no port has been
                // set.
                val portId = mViewModel.getParams()["portId"]
                startActivity(
                    requireActivity().intentFor<ActiveCompanyCarActivity>(
                        Pair("portId", portId),
                        Pair("dealerId", item.data_id),
                        Pair("dealer_name", item.data_dealer_name)
                    )
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        bannerBrand?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerBrand?.stopAutoPlay()
    }
}

/*
 * Shows a refreshable list of active car listings for one port, with a banner above and horizontal
 * brand and region filters. The host activity's shared view model sends port changes; each change
 * reloads the banner, clears both filters, stores the new port id in the request params and
 * reloads the list. A brand or region pick from a filter row or the brand popup goes into
 * screenModel and into the params, then starts a refresh through the refresh layout. The view
 * model's companion state later fills both filter rows, and showEmpty checks those rows before
 * showing the empty state.
 */
package com.melrinix.marketing.ui.active

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.active.adapter.ActiveBrandAdapter
import com.melrinix.marketing.ui.active.adapter.ActiveCarAdapter
import com.melrinix.marketing.ui.active.adapter.ActiveCarModel
import com.melrinix.marketing.ui.active.adapter.BrandActiveSpecAdapter
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import me.jessyan.autosize.AutoSize

class BrandActiveFragment : BaseListFragment<ActiveCarModel, BrandActiveViewModel>() {
    /**
     * Holds the current brand and region picks; the same instance goes to both filter adapters and
     * the brand popup, so all of them share one selection.
     */
    private val screenModel: BrandActiveScreenModel =
        BrandActiveScreenModel()
    /**
     * Lists handed to the two filter adapters; showEmpty checks them to decide whether filters are
     * on screen.
     */
    private val screenBrandList: MutableList<Brand> = mutableListOf()
    private val screenRegionList: MutableList<String> = mutableListOf()
    private val activeBrandAdapter =
        ActiveBrandAdapter(screenBrandList, screenModel)
    private val brandActiveSpecAdapter =
        BrandActiveSpecAdapter(screenRegionList, screenModel)

    override fun getLayoutId(): Int = R.layout.fragment_brand_active

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Scoped to the activity rather than this fragment, so it is the same instance the host
        // activity uses to publish port changes.
        val parentModel = ViewModelProvider(requireActivity()).get(ActiveViewModel::class.java)
        parentModel.observePortChangeEvent().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { portId ->
                mViewModel.getBanner(portId)
                // Must run before refreshData so the request carries the new portId and none of
                // the previous port's brandId or region.
                resetParams(portId)
                mViewModel.refreshData(false)
            }
        requireView().findViewById<Banner>(R.id.bannerBrand).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        requireView().findViewById<Banner>(R.id.bannerBrand).setImageLoader(ActiveBannerImageLoader())

        requireView().findViewById<RecyclerView>(R.id.rvBrand)
            .layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvBrand).adapter = activeBrandAdapter
        // Records the tapped brand, adds it to the params and redraws the row so the new selection
        // shows before the list reloads.
        activeBrandAdapter.setOnItemClickListener { _, view, position ->
            val curData = screenBrandList[position]
            screenModel.curBrand = curData
            mViewModel.putParams("brandId" to curData.data_id)
            activeBrandAdapter.notifyDataSetChanged()
            // Refreshes through the refresh layout, which shows its header, rather than calling
            // the view model directly.
            mRefreshLayout.autoRefresh()
        }

        requireView().findViewById<RecyclerView>(R.id.rvSpec)
            .layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvSpec).adapter = brandActiveSpecAdapter
        brandActiveSpecAdapter.setOnItemClickListener { _, view, position ->
            val curData = screenRegionList[position]
            screenModel.curRegion = curData
            mViewModel.putParams("region" to curData)
            brandActiveSpecAdapter.notifyDataSetChanged()
            mRefreshLayout.autoRefresh()
        }

        requireView().findViewById<TextView>(R.id.btn_more_brand).setOnClickListener {
            // Converts density against a 360 dp design width before the popup is built.
            AutoSize.autoConvertDensity(requireActivity(), 360f, true)
            DialogActiveBrand(
                this,
                screenBrandList,
                screenModel
            ) {
                // Same steps as a tap in the brand row; the row adapter is redrawn because a pick
                // in the popup changes the row's highlighted item too.
                screenModel.curBrand = it
                mViewModel.putParams("brandId" to it.data_id)
                activeBrandAdapter.notifyDataSetChanged()
                mRefreshLayout.autoRefresh()
            }.setBackgroundColor(Color.TRANSPARENT).setOutSideDismiss(true)
                .showPopupWindow(requireView().findViewById<View>(R.id.view_anchor))
        }

        mViewModel.observeBannerState().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { list ->
                requireView().findViewById<Banner>(R.id.bannerBrand).update(list as MutableList<ActiveBanner>?)

            }

        mViewModel.observeActiveCompanionState().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { activeCompanion ->
                activeBrandAdapter.setList(activeCompanion.data_brand_list)
                brandActiveSpecAdapter.setList(activeCompanion.data_source_region_list)
            }

    }

    /**
     * Clears brand and region from both the params and screenModel and empties both rows until the
     * next companion state arrives.
     */
    private fun resetParams(portId: String) {
        mViewModel.params.remove("brandId")
        mViewModel.params.remove("region")
        screenModel.curBrand = null
        screenModel.curRegion = null
        mViewModel.putParams("portId" to portId)
        activeBrandAdapter.setList(emptyList())
        brandActiveSpecAdapter.setList(emptyList())
    }

    override fun initData() {
        // With no portId yet, the first load waits for the port change event.
        if (mViewModel.params["portId"] != null) {
            mViewModel.refreshData(false)
        }
    }

    override fun obtainRefreshView(): SmartRefreshLayout {
        val smartRefreshLayout = super.obtainRefreshView()
        val classicsHeader = ClassicsHeader(context)

        // 标题颜色设置为白色
        classicsHeader.setAccentColorId(R.color.white)
        // 文字大小
        classicsHeader.setTextSizeTitle(12f)
        classicsHeader.setTextSizeTime(10f)

        smartRefreshLayout.setRefreshHeader(classicsHeader)
        return smartRefreshLayout
    }

    override fun obtainViewModel(): BrandActiveViewModel {
        val model = ViewModelProvider(this).get(
            BrandActiveViewModel::class.java
        )
        // Both renderers are attached before the model is returned, so its state changes reach the
        // fragment's views.
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<ActiveCarModel, BaseViewHolder> {
        val adapter = ActiveCarAdapter()
        adapter.setOnItemClickListener { _, view, position ->
            val curData = adapter.getItem(position)
            // Opens the detail screen with the tapped listing's car id and activity id.
            SourceDetailActivity.startActive(requireContext(), curData.data_car_id, curData.data_activity_id)
        }
        return adapter
    }

    override fun onStart() {
        super.onStart()
        // Banner autoplay runs from onStart until onPause.
        requireView().findViewById<Banner>(R.id.bannerBrand).startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<Banner>(R.id.bannerBrand).stopAutoPlay()
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        // For example, with three brands in the filter row but no matching cars, the normal view
        // stays, so the filters remain usable.
        if (screenBrandList.isNotEmpty() || screenRegionList.isNotEmpty()) {
            super.restoreView()
        } else {
            super.showEmpty(emptyMsg, retryAction)

        }
    }

}

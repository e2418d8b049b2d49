/*
 * Shows the car list of one shop, with a header built from the shop's banner list and a button
 * that opens that shop's full source list. The shop id comes from the "id" argument and is passed
 * to the view model as a request parameter, and the base list class loads pages through it. Shop
 * details travel from the view model's first-page result to the subscription in initView, which
 * builds the header on the main thread.
 */
package com.melrinix.marketing.ui.shop

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ShopDetail
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.banner.BannerBean
import com.melrinix.marketing.ui.banner.HomeBannerImageLoader
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.ui.source.SourceListActivity
import com.melrinix.marketing.ui.source.adapter.SourceAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import com.youth.banner.Banner

class ShopCarListFragment : BaseListFragment<SimpleCar, ShopCarListViewModel>() {

    override fun initView(parentView: View) {
        super.initView(parentView)
        // The subscription is bound to scopeProvider through AutoDispose, so it ends with that
        // scope, and each distinct shop detail inflates a fresh header.
        mViewModel.observeShopInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { initHeader(it) }
    }

    private fun initHeader(shop: ShopDetail) {
        val bannerList: List<BannerBean> = shop.data_banner_list
        val header = layoutInflater.inflate(R.layout.header_shop_car_banner, null)
        val layoutBanner = header.findViewById<RelativeLayout>(R.id.layout_banner)
        val banner = header.findViewById<Banner>(R.id.banner)
        val btnMore = header.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_more)
        // With no banners only the banner area is hidden; the header and its More button are still
        // attached.
        if (bannerList.isEmpty()) {
            layoutBanner.setViewGone()
        } else {
            layoutBanner.setViewVisible()

            banner.setImageLoader(HomeBannerImageLoader())
            // 设置 Banner 显示样式
            banner.setBannerStyle(1)
            banner.update(shop.data_banner_list)
        }
        // The shop's data_id is sent as the search keywords and its dealer name as the screen
        // title.
        btnMore.setOnClickListener {
            SourceListActivity.start(
                context = requireContext(),
                sourceType = 4,
                keywords = shop.data_id,
                title = shop.data_dealer_name
            )
        }
        val adapter = mAdapter
        adapter.setHeaderView(header)
    }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleCar, out BaseViewHolder> {
        return SourceAdapter().apply {
            // A row tap opens the car's detail page, while a child-view tap opens the create
            // screen, copying that car by its payment type and id.
            setOnItemClickListener { _, _, position ->
                val info = getItem(position)
                SourceDetailActivity.start(requireActivity(), info.data_id)
            }
            setOnItemChildClickListener { _, _, position ->
                val info = getItem(position)
                CreateCarActivity.copy(requireActivity(), info.data_payment_type, info.data_id)
            }
        }
    }

    override fun getMultiStateReplaceView(): View? = null

    override fun obtainViewModel(): ShopCarListViewModel {
        val shopId = arguments?.getString("id") ?: ""
        return ViewModelProvider(this).get(ShopCarListViewModel::class.java)
            .apply {
                renderMultiState(this)
                renderDialogState(this)
                putParams("id" to shopId)
            }
    }
}

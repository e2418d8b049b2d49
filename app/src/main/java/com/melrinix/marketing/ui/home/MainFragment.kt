/*
 * Runs the home screen: a pull-to-refresh list of mixed sections, a dismissible ad overlay, and
 * reactions to several view model streams. initView wires the views, registers one item binder per
 * data class and subscribes to the view model's items, ad, marquee and older-account streams, each
 * moved to the main thread and disposed through scopeProvider. initData starts the first load,
 * while pull-to-refresh and EventHomeData bus events start reloads, and the next items emission
 * stops the refresh spinner. The bus registration made in initView is released in onDestroyView,
 * and the page-start and page-quit log calls are paired across onResume and onPause.
 */
package com.melrinix.marketing.ui.home

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventHomeData
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.ui.home.adapter.HomeBanner
import com.melrinix.marketing.ui.home.adapter.HomeBannerViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeFunc
import com.melrinix.marketing.ui.home.adapter.HomeFuncViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeMarquee
import com.melrinix.marketing.ui.home.adapter.HomeMarqueeViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeNewsMultiImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitle
import com.melrinix.marketing.ui.home.adapter.HomeNewsTitleViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitle
import com.melrinix.marketing.ui.home.adapter.HomeSourceTitleViewBinder
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooter
import com.melrinix.marketing.ui.home.adapter.HomeSpaceFooterViewBinder
import com.melrinix.marketing.ui.home.adapter.HotBrandViewBinder
import com.melrinix.marketing.ui.home.adapter.HotBrands
import com.melrinix.marketing.ui.home.adapter.NewsMultiImgViewBinder
import com.melrinix.marketing.ui.home.adapter.NewsSingleImgViewBinder
import com.melrinix.marketing.ui.jzb.JzbSupplementActivity
import com.melrinix.marketing.ui.message.MessageActivity
import com.melrinix.marketing.ui.search.SearchActivity
import com.melrinix.marketing.ui.source.adapter.HomeSourceViewBinder
import com.melrinix.marketing.utils.AppLogHelper
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.refreshes
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.roundview.RCImageView
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.uber.autodispose.AutoDispose.autoDisposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment() {
    private lateinit var mViewModel: MainViewModel
    /**
     * One adapter per fragment instance, attached to the RecyclerView in initView; renderItems
     * replaces its whole list and renderNewMarquee edits single positions in that same list.
     */
    private val homeAdapter: BaseBinderAdapter = BaseBinderAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_main

    /**
     * The base class's multi-state rendering swaps this refresh layout; requireView throws if it
     * is called before the view exists.
     */
    override fun getMultiStateReplaceView(): View? {
        return requireView().findViewById(R.id.refreshLayout)
    }

    override fun initView(parentView: View) {
        // Paired with unregister in onDestroyView, so onHomeDataRefresh is only delivered while
        // this view is alive.
        MxGlobal.bus.register(this)

        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)

        // This id comes from another module's R class; its height is set to the real status bar
        // height so the content starts below the bar.
        val statusBar = parentView.findViewById<View>(com.example.parallel_import_car.R.id.fake_status_bar)
        with(statusBar) {
            layoutParams.height = ImmersionBar.getStatusBarHeight(requireActivity())
        }

        val btnMsg = parentView.findViewById<ImageView>(com.example.parallel_import_car.R.id.btn_msg)

        val btnMonitor = parentView.findViewById<ImageView>(R.id.btn_monitor)

        btnMsg.click(scopeProvider) {
            startActivity(Intent(requireActivity(), MessageActivity::class.java))
        }

        // The monitor button is hidden unconditionally; its reference is used for nothing else.
        btnMonitor.setViewGone()

        val classicsHeader = ClassicsHeader(context)
        classicsHeader.setTextSizeTitle(12f)
        classicsHeader.setBackgroundColor(color(R.color.colorPrimary))
        classicsHeader.setTextSizeTime(10f)
        classicsHeader.setSpinnerStyle(SpinnerStyle.Scale)
        classicsHeader.setAccentColorId(R.color.white)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(classicsHeader)
        // Load-more is off, so pulling down is the only gesture that triggers loading here.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Each pull reloads with true and also refreshes the user info; the spinner is stopped in
        // renderItems when the items stream next emits.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).refreshes().toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { _ ->
                mViewModel.loadHomeData(true)
                AppHolder.refreshUserInfo()
            }

        // The adapter picks a binder by the item's class, so every type the view model puts into
        // the items list needs a binder registered here; SimpleCar items use the source binder.
        homeAdapter.apply {
            addItemBinder(HomeBanner::class.java, HomeBannerViewBinder())//增加binder
            addItemBinder(HomeMarquee::class.java, HomeMarqueeViewBinder())
            addItemBinder(HomeFunc::class.java, HomeFuncViewBinder())
            addItemBinder(HotBrands::class.java, HotBrandViewBinder())
            addItemBinder(HomeSourceTitle::class.java, HomeSourceTitleViewBinder())
            addItemBinder(SimpleCar::class.java, HomeSourceViewBinder())
            addItemBinder(HomeNewsTitle::class.java, HomeNewsTitleViewBinder())
            addItemBinder(HomeNewsSingleImg::class.java, NewsSingleImgViewBinder())
            addItemBinder(HomeNewsMultiImg::class.java, NewsMultiImgViewBinder())
            addItemBinder(HomeSpaceFooter::class.java, HomeSpaceFooterViewBinder())
        }

        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = homeAdapter
        }

        requireView().findViewById<LinearLayout>(R.id.layout_search).click(scopeProvider) {
            startActivity(Intent(requireActivity(), SearchActivity::class.java))
        }

        mViewModel.observeItems()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { renderItems(it) }

        mViewModel.observeHomeAd()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { showAdImg(it) }

        mViewModel.observeMarquee()
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { renderNewMarquee(it) }

        // Only events with show set open the supplement screen, which receives the event's phone.
        mViewModel.observeJzbOlder()
            .filter { it.show }
            .toMain()
            .`as`(autoDisposable(scopeProvider))
            .subscribe { JzbSupplementActivity.start(requireContext(), it.phone) }
    }

    /**
     * Called for the first load and again from onHomeDataRefresh, always with false, unlike the
     * pull-to-refresh path, which passes true.
     */
    override fun initData() {
        mViewModel.loadHomeData(false)
    }

    /**
     * Stops the refresh animation first, then swaps in the full list, which also discards any
     * marquee that renderNewMarquee inserted earlier.
     */
    private fun renderItems(items: List<Any>) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        homeAdapter.setList(items)
    }

    /**
     * Only the first ad is shown; an empty list hides the whole ad group and returns.
     */
    private fun showAdImg(list: List<HomeAd>) {
        if (list.isEmpty()) {
            requireView().findViewById<Group>(R.id.layout_home_ad).setViewGone()
            return
        }
        val homeAd = list[0]
        Glide.with(requireActivity()).load(homeAd.data_image_url)
            .error(R.drawable.img_placeholder_square)
            .placeholder(R.drawable.img_placeholder_square)
            .into(requireView().findViewById<RCImageView>(R.id.homeAd_iv))
        requireView().findViewById<Group>(R.id.layout_home_ad).setViewVisible()
        // A new click handler is set on each emission, so it always acts on the latest first ad.
        requireView().findViewById<RCImageView>(R.id.homeAd_iv).click(scopeProvider) {
            try {
                // Any parse or launch exception is swallowed, so a bad link makes the click do
                // nothing.
                val itemUri = Uri.parse(homeAd.data_item_value)
                // app-scheme links open natively, anything else in the web detail page
                if ("cyqc" == itemUri.scheme) {
                    startActivity(Intent(Intent.ACTION_VIEW, itemUri))
                } else {
                    // Non-app links get the token and isApp=1 appended and open in the banner
                    // detail screen with sharing turned off.
                    val webUri = itemUri.buildUpon().appendOwnToken()
                        .appendQueryParameter("isApp", "1").build()
                    startActivity(Intent(context, BannerDetailActivity::class.java).apply {
                        putExtra("key_uri", webUri)
                        putExtra("key_share_enable", false)
                    })
                }
            } catch (_: Exception) {
            }
        }
        // Closing only hides the group; the next ad emission with items makes it visible again.
        requireView().findViewById<ImageView>(R.id.homeAdClose_iv).setOnClickListener {
            requireView().findViewById<Group>(R.id.layout_home_ad).setViewGone()
        }
    }

    private fun renderNewMarquee(marquee: HomeMarquee) {
        var oldId = -1
        // The loop does not stop early, so oldId ends at the last marquee's index; for data
        // [banner, marquee, func] it is 1, and -1 when there is none.
        for ((index, item) in homeAdapter.data.withIndex()) {
            if (item is HomeMarquee) {
                oldId = index
            }
        }
        // 没数据 有旧的  删
        if (marquee.data_rolling_content.isNullOrEmpty() && oldId > -1) {
            homeAdapter.removeAt(oldId)
        }
        // 有数据 有旧的 替换
        else if (marquee.data_rolling_content.isNotEmpty() && oldId > -1) {
            homeAdapter.setData(oldId, marquee)
        }
        // 有数据 没旧的 加新的
        else if (marquee.data_rolling_content.isNotEmpty() && oldId == -1) {
            // A new marquee goes in at position 1, right behind the first item, e.g. [banner,
            // func] becomes [banner, marquee, func].
            homeAdapter.addData(1, marquee)
        }
        // 没数据 没旧的 什么也不干
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the status bar text is light whenever this page comes back
        // into view.
        ImmersionBar.with(requireActivity()).statusBarDarkFont(false).init()
        // Must stay paired with onPageQuit in onPause under the same "INDEX" name.
        AppLogHelper.onPageStart("INDEX")
    }

    override fun onPause() {
        super.onPause()
        AppLogHelper.onPageQuit("INDEX")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, and the handler reloads exactly as the
     * first load does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeDataRefresh(event: EventHomeData) {
        initData()
    }
}

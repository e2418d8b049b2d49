/*
 * Lists group sales that match the search keywords and runs a local per-second countdown on each
 * row. Keywords come from the activity-scoped SearchResultViewModel, as in the other search tabs.
 * A one-second timer walks the adapter's data and moves each SaleGroup from status 0 (counting
 * down to start) to 1 (counting down to end) to 2 (ended), refreshing its hour, minute and second
 * strings. Tapping a row child opens that sale's web page in BannerDetailActivity.
 */
package com.melrinix.marketing.ui.search

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.webSaleGroupInfo
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.ui.search.adapter.SaleGroup
import com.melrinix.marketing.ui.search.adapter.SaleGroupAdapter
import com.melrinix.marketing.utils.CountDownUtil
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class SearchGroupSaleFragment : BaseListFragment<SaleGroup, SearchGroupSaleViewModel>() {

    /**
     * Kept so that onDestroyView can stop the timer when the view goes away, in addition to the
     * scope provider.
     */
    private var countDownDisposable: Disposable? = null

    override fun initView(parentView: View) {
        super.initView(parentView)
        val searchResultViewModel =
            ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
        searchResultViewModel.observeSearchKeywords()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                mViewModel.putParams("keywords" to it)
                super.initData()
            })

        // The first tick comes one second after subscription and then one each second, delivered
        // on the main thread where the adapter is touched.
        Observable.interval(1, 1, TimeUnit.SECONDS)
            .toMain()
            .doOnSubscribe { countDownDisposable = it }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<Long> {
                // 每隔一秒更新一次本地倒计时
                var i = 0
                // i follows the adapter position of saleGroup, so notifyItemChanged targets the
                // row just updated.
                for (saleGroup in mAdapter.data) {
                    val tTime = saleGroup.countdownStart
                    when (saleGroup.status) {
                        0 -> {
                            // When the start countdown has run out, the sale switches to running
                            // and its count is reloaded with the sale length in seconds, e.g. a
                            // startTime of 1000 ms and an endTime of 3601000 ms give 3600.
                            if (tTime <= 0) {
                                saleGroup.status = 1
                                saleGroup.hour = "00"
                                saleGroup.minute = "00"
                                saleGroup.second = "00"
                                saleGroup.countdownStart =
                                    (saleGroup.endTime - saleGroup.startTime) / 1000
                            } else {
                                // hms is taken from the count before it is decremented, so a count
                                // of 5 is formatted on this tick and 4 on the next.
                                val hms = CountDownUtil.secondToHms(tTime.toInt())
                                saleGroup.hour = hms[0]
                                saleGroup.minute = hms[1]
                                saleGroup.second = hms[2]
                                saleGroup.countdownStart = tTime - 1
                            }
                        }
                        1 -> {
                            // The end countdown reaching zero marks the sale as ended and pins its
                            // count at 0.
                            if (tTime <= 0) {
                                saleGroup.status = 2
                                saleGroup.hour = "00"
                                saleGroup.minute = "00"
                                saleGroup.second = "00"
                                saleGroup.countdownStart = 0
                            } else {
                                val hms = CountDownUtil.secondToHms(tTime.toInt())
                                saleGroup.hour = hms[0]
                                saleGroup.minute = hms[1]
                                saleGroup.second = hms[2]
                                saleGroup.countdownStart = tTime - 1
                            }
                        }
                        // Ended sales are rewritten to zeros on every tick; statuses other than 0,
                        // 1 and 2 are left unchanged but are still redrawn.
                        2 -> {
                            saleGroup.hour = "00"
                            saleGroup.minute = "00"
                            saleGroup.second = "00"
                            saleGroup.countdownStart = 0
                        }
                    }
                    // A payload makes the adapter receive a non-empty payload list, so it can
                    // rebind only part of the row.
                    mAdapter.notifyItemChanged(i, Any())
                    i++
                }
            })
    }

    override fun initData() {
        val keywords = mViewModel.params["keywords"]
        if (keywords.isNullOrEmpty()) {
            // 当没有符合搜索条件的搜索关键字时，不需要主动请求数据
            return
        }
        super.initData()
    }


    override fun obtainViewModel(): SearchGroupSaleViewModel {
        return ViewModelProvider(this).get(SearchGroupSaleViewModel::class.java).also {
            renderMultiState(it)
            renderDialogState(it)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<SaleGroup, out BaseViewHolder> {
        return SaleGroupAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                // Builds the sale page link by adding accessToken, isApp=1 and the sale's data_id
                // as query parameters to webSaleGroupInfo.
                val link =
                    Uri.parse(webSaleGroupInfo).buildUpon()
                        .appendQueryParameter("accessToken", AppHolder.token)
                        .appendQueryParameter("isApp", "1")
                        .appendQueryParameter("id", item.data_id).build()
                // The built Uri is handed over as an extra under "key_uri".
                requireContext().startActivity(
                    Intent(requireContext(), BannerDetailActivity::class.java)
                        .also { it.putExtra("key_uri", link) }
                )
            }
        }
    }


    override fun onDestroyView() {
        // Disposing here stops ticks that would otherwise touch rows of a destroyed view.
        countDownDisposable?.dispose()
        super.onDestroyView()
    }

}

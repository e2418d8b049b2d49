/*
 * Shows a paged list of dealers for one category, with a filter bar whose changes are merged into
 * the view model's params before the list is reloaded. The category id goes from start through the
 * fragment arguments into the view model. The filter bar's level options are loaded once when the
 * view is set up.
 */
package com.melrinix.marketing.ui.dealer

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealer
import com.melrinix.marketing.ui.dealer.adapter.SimpleDealerAdapter
import com.melrinix.marketing.ui.dealer.widget.DealerScreenView
import com.melrinix.marketing.ui.shop.ShopActivity
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListFragment
import com.uber.autodispose.AutoDispose
import io.reactivex.Single

class DealerListFragment : BaseListFragment<SimpleDealer, DealerListViewModel>() {
    companion object {
        /**
         * Stores the category id under the same "category_id" key that obtainViewModel reads back.
         */
        fun start(categoryId: String): DealerListFragment {
            val dealerListFragment = DealerListFragment()
            dealerListFragment.arguments = bundleOf("category_id" to categoryId)
            return dealerListFragment
        }
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        // The first emitted filter state is skipped, so only later filter changes merge into
        // mViewModel.params and call initData; the subscription ends with the fragment's scope.
        requireView().findViewById<DealerScreenView>(R.id.screen_dealer).observeScreenParamsState()
            .skip(1).toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
                mViewModel.params.putAll(it)
                initData()
            }
        // Loads level options for the filter bar. A successful response with no body becomes an
        // empty list, and a failed one becomes an MxHttpException carrying the parsed ErrorBody
        // message or a fixed fallback; on error the bar gets no levels.
        Api.getDealerLevel().flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: ArrayList())
            } else {
                val errorJson = it.errorBody()?.string()
                if (errorJson == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val errorBack = Gson().fromJson(errorJson, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBack.message ?: "出错了"))
                }
            }
        }.toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            requireView().findViewById<DealerScreenView>(R.id.screen_dealer).initScreenItem(it)
        }, {
            // 加载级别失败时不做处理
        })

    }

    override fun obtainViewModel(): DealerListViewModel {
        val vm = ViewModelProvider(this).get(DealerListViewModel::class.java)
        renderMultiState(vm)
        renderDialogState(vm)
        // Without arguments, the view model gets an empty category_id.
        val categoryId = arguments?.getString("category_id") ?: ""
        vm.putParams("category_id" to categoryId)
        return vm
    }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleDealer, *> {
        return SimpleDealerAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val dealerBean = getItem(position)
                // Only dealers whose data_is_active equals "1" open their shop; taps on any other
                // item do nothing.
                if (dealerBean.data_is_active == "1")
                    ShopActivity.start(requireContext(), dealerBean.data_dealer_id)
            }
        }
    }

    override fun getLayoutId(): Int  = R.layout.fragment_simple_dealer_list
}

/*
 * Shows a short, non-paging preview of evaluations for the "id" argument, with buyer/seller tabs
 * that switch dealerType and reload. The view model's count stream relabels the tabs. btn_more
 * opens ShopEvaluationActivity for the same id to show the full list. Unlike the activity, no
 * evaType filter is set here.
 */
package com.melrinix.marketing.ui.shop

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListFragment
import com.mx.draberex.ui.list.SimpleDividerItemDecoration
import com.uber.autodispose.AutoDispose.autoDisposable
import kotlinx.android.synthetic.main.fragment_shop_evaluation.*

class ShopEvaluationFragment : BaseListFragment<com.melrinix.marketing.ui.shop.adapter.ShopEvaluation, ShopEvaluationViewModel>() {

	override fun initView(parentView: View) {
		super.initView(parentView)
		// Only a short preview is shown here; the full list is opened via btn_more
		mRefreshLayout.setEnableLoadMore(false)

		// The tab is checked before the listener is attached, so this does not trigger a reload.
		// It matches the initial dealerType "BUYER".
		group_eva_type.check(com.example.parallel_import_car.R.id.radio_client)
		group_eva_type.setOnCheckedChangeListener { group, checkedId ->
			if (checkedId == com.example.parallel_import_car.R.id.radio_client) {
				mViewModel.putParams("dealerType" to "BUYER")
			} else {
				mViewModel.putParams("dealerType" to "SELLER")
			}
			initData()

		}

		val dividerItemDecoration = SimpleDividerItemDecoration(requireContext(), 1, false)
		dividerItemDecoration.setDrawable(requireContext().getDrawable(R.drawable.divider_compare_content_h)!!)
		mRecyclerView.addItemDecoration(dividerItemDecoration)
	}

	override fun getLayoutId(): Int = R.layout.fragment_shop_evaluation

	override fun obtainViewModel(): ShopEvaluationViewModel {
		// The id is read once, with "" if the argument is missing. It is used both for the request
		// and for btn_more.
		val id = arguments?.getString("id") ?: ""
		return ViewModelProvider(this).get(ShopEvaluationViewModel::class.java).apply {
			renderMultiState()
			renderDialogState()
			// A page size of 5 limits the preview. No evaType is sent, so the list is not filtered
			// by evaluation type.
			putParams("id" to id, "pageSize" to "5", "dealerType" to "BUYER")

			observeEvaCount().toMain().`as`(autoDisposable(scopeProvider)).subscribe {
				it.apply {
					radio_client.text = "买家评价($clientCount)"
					radio_shop.text = "卖家评价($shopCount)"
				}
			}
			// The full-list screen always starts on its own BUYER default, whichever tab is
			// selected here.
			btn_more.setOnClickListener {
				com.melrinix.marketing.ui.shop.ShopEvaluationActivity.start(requireContext(), id)
			}
		}
	}

	override fun obtainAdapter(): BaseQuickAdapter<com.melrinix.marketing.ui.shop.adapter.ShopEvaluation, out BaseViewHolder> {
		return com.melrinix.marketing.ui.shop.adapter.ShopEvaluationAdapter().apply {
			setOnItemClickListener { _, _, position ->
				val item: com.melrinix.marketing.ui.shop.adapter.ShopEvaluation = getItem(position)
				// requireContext throws if the fragment is detached when a row is tapped.
				com.melrinix.marketing.ui.order2.EvaluateActivity.show(requireContext(),item.data_payment_id)
			}
		}
	}

}

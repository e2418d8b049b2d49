/*
 * Shows a paged list of evaluations for the "id" passed in the intent, filtered by a buyer/seller
 * radio tab and a row of evaluation-type chips. Each filter change writes one request parameter
 * into ShopEvaluationViewModel and then calls initData to reload with the updated parameters. The
 * view model's count stream relabels both the tabs and the chips. Tapping a row opens
 * EvaluateActivity for that row's data_payment_id.
 */
package com.melrinix.marketing.ui.shop

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.EvaluateActivity
import com.melrinix.marketing.ui.shop.adapter.ShopEvaType
import com.melrinix.marketing.ui.shop.adapter.ShopEvaTypeAdapter
import com.melrinix.marketing.ui.shop.adapter.ShopEvaluationAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.ui.list.SimpleDividerItemDecoration
import com.uber.autodispose.AutoDispose.autoDisposable
import kotlinx.android.synthetic.main.activity_shop_evaluation.*
import org.jetbrains.anko.startActivity

class ShopEvaluationActivity : BaseListActivity<com.melrinix.marketing.ui.shop.adapter.ShopEvaluation, ShopEvaluationViewModel>() {

	/**
	 * One adapter instance is kept for the whole screen. checkedParam lives on the adapter rather
	 * than on the list items, so replacing the list keeps the current chip selection.
	 */
	private val typeAdapter: ShopEvaTypeAdapter = ShopEvaTypeAdapter()

	override fun initView() {
		super.initView()
		rv_eva_type.layoutManager = FlexboxLayoutManager(this)
		rv_eva_type.adapter = typeAdapter
		typeAdapter.setOnItemClickListener { _, _, position ->
			val evaType: ShopEvaType = typeAdapter.getItem(position)
			// Tapping the chip that is already selected does nothing, which avoids a redundant
			// reload.
			if (typeAdapter.checkedParam != evaType.param) {
				typeAdapter.checkedParam = evaType.param
				typeAdapter.notifyDataSetChanged()

				// A null param falls back to "0", the same value obtainViewModel starts with.
				// initData then reloads using the updated parameter map.
				mViewModel.putParams("evaType" to (evaType.param ?: "0"))
				initData()
			}
		}
		typeAdapter.setList(listOf(
				com.melrinix.marketing.ui.shop.adapter.ShopEvaType("全部", "0"),
				com.melrinix.marketing.ui.shop.adapter.ShopEvaType("好评", "1"),
				com.melrinix.marketing.ui.shop.adapter.ShopEvaType("差评", "2"),
				com.melrinix.marketing.ui.shop.adapter.ShopEvaType("有图", "3")
		))
		// The tab is checked before the listener is attached, so this first check does not trigger
		// a reload. It matches the initial dealerType "BUYER".
		group_eva_type.check(com.example.parallel_import_car.R.id.radio_client)
		group_eva_type.setOnCheckedChangeListener { group, checkedId ->
			if (checkedId == com.example.parallel_import_car.R.id.radio_client) {
				mViewModel.putParams("dealerType" to "BUYER")
			} else {
				mViewModel.putParams("dealerType" to "SELLER")
			}
			initData()

		}

		val dividerItemDecoration = SimpleDividerItemDecoration(this, 1, false)
		// The `!!` throws if the divider drawable cannot be loaded.
		dividerItemDecoration.setDrawable(getDrawable(R.drawable.divider_compare_content_h)!!)
		mRecyclerView.addItemDecoration(dividerItemDecoration)
	}

	override fun getLayoutId(): Int = R.layout.activity_shop_evaluation

	override fun getToolbarTitle(): String? = "更多评价"


	override fun obtainViewModel(): ShopEvaluationViewModel {
		// A missing extra becomes an empty id rather than null.
		val id = intent.getStringExtra("id")
		return ViewModelProvider(this).get(ShopEvaluationViewModel::class.java).apply {
			renderMultiState()
			renderDialogState()
			// Requests 20 rows per page, and the initial filters match the default tab and the "0"
			// chip.
			putParams("id" to (id ?: ""), "pageSize" to "20", "dealerType" to "BUYER", "evaType" to "0")
			// Counts are shown on the dealer tabs and the evaluation type filters
			observeEvaCount().toMain().`as`(autoDisposable(scopeProvider)).subscribe {
				it.apply {
					radio_client.text = "买家评价($clientCount)"
					radio_shop.text = "卖家评价($shopCount)"
					// The list is rebuilt with the same params, so the current checkedParam still
					// matches an item. The first chip carries no count.
					typeAdapter.setList(listOf(
							com.melrinix.marketing.ui.shop.adapter.ShopEvaType("全部", "0"),
							com.melrinix.marketing.ui.shop.adapter.ShopEvaType("好评($highCount)", "1"),
							com.melrinix.marketing.ui.shop.adapter.ShopEvaType("差评($lowCount)", "2"),
							com.melrinix.marketing.ui.shop.adapter.ShopEvaType("有图($imageCount)", "3")
					))
				}
			}

		}
	}

	override fun obtainAdapter(): BaseQuickAdapter<com.melrinix.marketing.ui.shop.adapter.ShopEvaluation, out BaseViewHolder> {
		return ShopEvaluationAdapter().apply {
			setOnItemClickListener { _, _, position ->
				val item: com.melrinix.marketing.ui.shop.adapter.ShopEvaluation = getItem(position)
				// Each row opens the evaluation detail screen keyed by its data_payment_id.
				EvaluateActivity.show(this@ShopEvaluationActivity,item.data_payment_id)
			}
		}
	}

	companion object {
		/**
		 * Puts the "id" extra that obtainViewModel reads back.
		 */
		fun start(context: Context, id: String) {
			context.startActivity<ShopEvaluationActivity>("id" to id)
		}
	}

}

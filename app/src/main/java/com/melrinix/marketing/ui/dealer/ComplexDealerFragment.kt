/*
 * Shows the provinces that have dealers for one category and opens the city screen for the
 * province the user taps. The category id is carried in the fragment arguments under
 * "category_id". start stores it there, obtainViewModel copies it into the view model params, and
 * the item click listener reads it again to pass on. Load-more is turned off because the province
 * list arrives as one final page.
 */
package com.melrinix.marketing.ui.dealer

import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.dealer.adapter.DealerProvince
import com.melrinix.marketing.ui.dealer.adapter.DealerProvinceAdapter
import com.mx.draberex.ui.list.BaseListFragment

class ComplexDealerFragment : BaseListFragment<DealerProvince, ComplexProvinceViewModel>() {

    companion object {
        /**
         * Use this factory rather than the constructor. Without these arguments, both the request
         * and the click fall back to an empty category id.
         */
        fun start(categoryId: String) = ComplexDealerFragment().apply {
            arguments = bundleOf("category_id" to categoryId)
        }
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun obtainViewModel(): ComplexProvinceViewModel {
        return ViewModelProvider(this).get(ComplexProvinceViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
            // A missing argument becomes an empty string rather than null. The view model
            // therefore always finds the key in params.
            putParams("category_id" to (arguments?.getString("category_id") ?: ""))
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<DealerProvince, out BaseViewHolder> {
        return DealerProvinceAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val province = getItem(position)
                // The city screen gets the same category id plus the tapped province's name. No
                // other province field is passed on.
                DealerCityActivity.start(requireContext(), arguments?.getString("category_id") ?: "", province.data_province_name)
            }
        }
    }

}

/*
 * Lists city camera ports. initView puts the CITY type into the view model params. Each row has
 * child buttons. Source opens the dealer's shop, but only when the dealer id is not null. Whole
 * and outer open CameraListActivity with the CITY type, the row's port id and the matching
 * location. Inner opens InnerCameraActivity with the CITY type and port id. Clicks on any other
 * child view do nothing.
 */
package com.melrinix.marketing.ui.camera

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.camera.adapter.CameraPort
import com.melrinix.marketing.ui.camera.adapter.CameraPortAdapter
import com.melrinix.marketing.ui.shop.ShopActivity
import com.mx.draberex.ui.list.BaseListFragment

class CameraLocalFragment : BaseListFragment<CameraPort, CameraPortViewModel>() {

    override fun initView(parentView: View) {
        super.initView(parentView)
        // Only the type is set here; every button below also passes CAMERA_TYPE_CITY.
        mViewModel.putParams(KEY_CAMERA_TYPE to CAMERA_TYPE_CITY)
    }

    override fun obtainViewModel(): CameraPortViewModel {
        return ViewModelProvider(this).get(CameraPortViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<CameraPort, out BaseViewHolder> {
        return CameraPortAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    R.id.btn_source -> {
                        // A null dealer id leaves the click with no effect.
                        item.data_dealer_id?.let {
                            ShopActivity.start(requireContext(), it)
                        }
                    }
                    // Same target as the outer button; only the location differs, which makes
                    // CameraListActivity use "fullList" and its whole title.
                    R.id.btn_whole -> {
                        CameraListActivity.start(
                            requireContext(),
                            CAMERA_TYPE_CITY,
                            item.data_port_id,
                            CAMERA_LOCATION_WHOLE
                        )
                    }
                    // CAMERA_LOCATION_OUTER sends CameraListActivity down its "outList" branch.
                    R.id.btn_outer -> {
                        CameraListActivity.start(
                            requireContext(),
                            CAMERA_TYPE_CITY,
                            item.data_port_id,
                            CAMERA_LOCATION_OUTER
                        )
                    }
                    // No location is passed here; this button opens a separate screen.
                    R.id.btn_inner -> {
                        InnerCameraActivity.start(
                            requireContext(),
                            CAMERA_TYPE_CITY,
                            item.data_port_id
                        )
                    }
                }
            }
        }
    }
}

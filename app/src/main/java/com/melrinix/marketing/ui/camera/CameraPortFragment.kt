/*
 * Shows a paged list of camera ports and sends each row's buttons to the matching screen. During
 * view setup the fragment stores the camera type "PORT" in its view model's params, which
 * CameraPortViewModel.getList reads back as key_camera_type. Child-button clicks on a row open one
 * of three screens: the dealer's shop, the inner camera screen for that port, or the camera list
 * for that port filtered by an outer or whole location.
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

class CameraPortFragment : BaseListFragment<CameraPort, CameraPortViewModel>() {
    override fun initView(parentView: View) {
        super.initView(parentView)
        // The key must match the one CameraPortViewModel.getList reads, or the request goes out
        // without a camera type.
        mViewModel.putParams("key_camera_type" to "PORT")
    }

    override fun obtainViewModel(): CameraPortViewModel {
        return ViewModelProvider(this).get(CameraPortViewModel::class.java).apply {
            renderMultiState()
            renderDialogState()
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<CameraPort, out BaseViewHolder> {
        return CameraPortAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                val item = getItem(position)
                when (view.id) {
                    R.id.btn_source -> {
                        // If the row has no dealer id, the click is ignored by returning from the
                        // listener lambda.
                        ShopActivity.start(requireContext(), item.data_dealer_id ?: return@setOnItemChildClickListener)
                    }
                    R.id.btn_inner -> {
                        InnerCameraActivity.start(requireContext(), "PORT", item.data_port_id)
                    }
                    R.id.btn_outer -> {
                        // This branch and the next open the same screen for the same port and
                        // differ only in the location string.
                        CameraListActivity.start(requireContext(), "PORT", item.data_port_id, "location_outer")
                    }
                    R.id.btn_whole -> {
                        CameraListActivity.start(requireContext(), "PORT", item.data_port_id, "location_whole")
                    }
                }
            }
        }
    }
}

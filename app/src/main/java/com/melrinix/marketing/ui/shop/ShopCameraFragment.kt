/*
 * Lists a shop's cameras and opens a player when one is tapped. It loads nothing itself. It takes
 * the ShopViewModel owned by its host activity and replaces the list on every shop detail that
 * model emits, so it depends on the activity having requested the shop.
 */
package com.melrinix.marketing.ui.shop

import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.melrinix.marketing.model.ShopCamera
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.shop.adapter.ShopCameraAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

class ShopCameraFragment : BaseFragment() {
    /**
     * Created once with the fragment. Each emission replaces its contents through setList rather
     * than creating a new adapter.
     */
    private val mAdapter = ShopCameraAdapter()
    override fun getLayoutId() = R.layout.fragment_shop_camera

    override fun initView(parentView: View) {
        // Asking through the activity gives the same model instance the host activity uses. The
        // call throws if the fragment is not attached.
        val shopViewModel = ViewModelProvider(activity!!).get(ShopViewModel::class.java)
        renderMultiState(shopViewModel)
        renderDialogState(shopViewModel)
        requireView().findViewById<RecyclerView>(R.id.rvCamera).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
        // The tapped camera's name and HLS output URL go to the player screen.
        mAdapter.setOnItemClickListener { _, _, position ->
            val camera = mAdapter.getItem(position)
            SimplePlayActivity.startActivity(
                requireActivity(),
                camera.data_name_cn,
                camera.data_hls_output_url
            )
        }
        shopViewModel.observeShopDetail()
            .toMain()
            .`as`(AutoDispose.autoDisposable(getScopeProvider()))
            .subscribe {
                renderCamera(it.data_camera_list)
            }
    }

    /**
     * Left empty because data arrives only through the shared view model's stream.
     */
    override fun initData() {
    }

    override fun getMultiStateReplaceView(): View? = null

    private fun renderCamera(list: List<ShopCamera>) {
        mAdapter.setList(list)
    }
}

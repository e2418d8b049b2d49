/*
 * Shows a list of client cars and handles taps on each row. Tapping the row opens its source
 * detail, and the row's buttons copy, edit, put on or take off the car. The "client_list_type"
 * argument is passed into the view model's params. The fragment is registered on the global bus
 * from initView until onDestroyView. During that time, any EventCarStatus posted by ClientHelper
 * after a successful change reloads the data.
 */
package com.melrinix.marketing.ui.client

import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventCarStatus
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.widget.showTipDialog
import com.example.parallel_import_car.R
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.list.BaseListFragment

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClientListFragment : BaseListFragment<ClientModel, ClientListViewModel>() {

    override fun initView(parentView: View) {
        super.initView(parentView)
        // This registration is paired with the unregister in onDestroyView. Calling initView twice
        // without onDestroyView in between would register twice.
        MxGlobal.bus.register(this)
        // Missing arguments or a missing key fall back to type "0".
        val type = arguments?.getString("client_list_type") ?: "0"
        mViewModel.putParams("client_list_type" to type)
    }

    override fun obtainViewModel(): ClientListViewModel {
        return ViewModelProvider(this).get(ClientListViewModel::class.java).apply {
            renderMultiState()
            renderDialogState()
        }

    }

    override fun obtainAdapter(): BaseQuickAdapter<ClientModel, out BaseViewHolder> {
        return ClientAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val client = getItem(position)
                // The row opens the detail for car.data_id with the extra argument 2, while the
                // copy button below opens copyId without it.
                SourceDetailActivity.start(requireActivity(), client.car.data_id, 2)
            }
            setOnItemChildClickListener { _, view, position ->
                val car = getItem(position)
                when (view.id) {
                    R.id.btn_copy_src -> {//复制数据源
                        SourceDetailActivity.start(requireActivity(), car.copyId)
                    }
                    R.id.btn_edit -> {//编辑
                        // Edit passes the car's payment type and the client record's id, not
                        // data_id.
                        CreateCarActivity.edit(requireActivity(), car.car.data_payment_type, car.id)
                    }
                    R.id.btn_available -> {//上架
                        // The current port price is shown as the old price in the dialog. The
                        // fragment itself serves as the controller for loading and error dialogs.
                        ClientHelper.on(requireContext(), car.id, car.data_port_price, scopeProvider, this@ClientListFragment)
                    }
                    R.id.btn_not_available -> {//下架
                        // Taking a car off needs a confirming tap, while putting it on goes
                        // through the price dialog instead.
                        this@ClientListFragment.showTipDialog("是否确定下架?", confirm = {
                            ClientHelper.off(car.id, scopeProvider, this@ClientListFragment)
                        })
                    }
                }
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusChanged(event: EventCarStatus) {
        // Runs on the main thread and reloads the whole list, so each row's buttons reflect the
        // car's new status.
        initData()
    }


}

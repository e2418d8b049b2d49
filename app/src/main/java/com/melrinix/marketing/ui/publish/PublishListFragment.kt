/*
 * Lists published cars of one list type and turns row taps into navigation or publish-status
 * changes. `initView` registers the fragment on the global bus and passes `publish_list_type` from
 * the arguments to the view model, defaulting to "0". Child-button clicks call `PublishHelper.on`
 * or `off`, with this fragment as the dialog controller. Their success posts `EventCarStatus`,
 * which `onCarStatusChanged` receives on the main thread to reload through `initData`.
 */
package com.melrinix.marketing.ui.publish

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.event.EventCarStatus
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.create.EditCostActivity
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.widget.showTipDialog
import com.example.parallel_import_car.R
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ui.list.BaseListFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishListFragment : BaseListFragment<PublishModel, PublishedViewModel>() {
    override fun initView(parentView: View) {
        super.initView(parentView)
        MxGlobal.bus.register(this)
        val type = arguments?.getString("publish_list_type") ?: "0"
        mViewModel.putParams("publish_list_type" to type)
    }

    /**
     * Connects the view model's multi-state and dialog state to this fragment's rendering before
     * the base list uses it.
     */
    override fun obtainViewModel(): PublishedViewModel {
        val model = ViewModelProvider(this).get(PublishedViewModel::class.java)
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter() = PublishedAdapter().apply {
        setOnItemClickListener { _, _, position ->
            val car = getItem(position)
            // A row tap opens the source detail by the nested car's `data_id`, passing 1 as the
            // extra argument.
            SourceDetailActivity.start(requireActivity(), car.car.data_id, 1)
        }
        setOnItemChildClickListener { _, view, position ->
            val car = getItem(position)
            when (view.id) {
                R.id.btn_available -> {
                    PublishHelper.on(car.id, scopeProvider, this@PublishListFragment)
                }
                com.melrinix.marketing.R.id.btn_copy_src -> SourceDetailActivity.start(requireActivity(), car.copyId)
                R.id.btn_cost -> EditCostActivity.start(requireContext(), car.id)
                R.id.btn_edit -> CreateCarActivity.edit(
                    requireActivity(),
                    car.car.data_payment_type, car.id
                )
                // Taking a car off first asks for confirmation, while putting it on sends the
                // request immediately.
                R.id.btn_not_available -> this@PublishListFragment.showTipDialog(
                    "是否确定下架?",
                    confirm = {
                        PublishHelper.off(car.id, scopeProvider, this@PublishListFragment)
                    })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in `initView`, so a re-created view can register again.
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCarStatusChanged(event: EventCarStatus) {
        // Reloads on every posted status change, whichever fragment or row caused it, since the
        // bus is global.
        initData()
    }
}

/*
 * Shows the model list through SelectModelGuideAdapter, with data from the activity-scoped
 * SelectBrandViewModel that fragments of that activity share. initView attaches a vertical layout,
 * writes a tapped item into selectModel and subscribes to observeModelListState on the main
 * thread. It calls setList with each emitted list until scopeProvider disposes the subscription,
 * and it inflates fragment_select_model.
 */
package com.melrinix.marketing.ui.brand

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.adapter.SelectModelGuideAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

class SelectModelGuideFragment : BaseFragment() {

    private val mAdapter = SelectModelGuideAdapter()

    override fun getMultiStateReplaceView(): View {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView(parentView: View) {
        val viewModel = ViewModelProvider(requireActivity()).get(SelectBrandViewModel::class.java)

        renderMultiState(viewModel)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The selection is stored on the shared view model, so other fragments of the activity see
        // the same selectModel value.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            viewModel.selectModel = mAdapter.getItem(position)
        }

        viewModel.observeModelListState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mAdapter.setList(it)
            }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_model
    }

    override fun initData() {

    }
}

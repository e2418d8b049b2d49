/*
 * Lists models in a vertical RecyclerView fed by the activity-scoped SelectBrandViewModel, so
 * every fragment of the same activity reads and writes one instance. initView wires the list,
 * stores a tapped item in selectModel and subscribes to observeModelListState on the main thread.
 * Each emission replaces the adapter contents until scopeProvider ends the subscription.
 */
package com.melrinix.marketing.ui.brand

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.brand.adapter.SelectModelAdapter
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.AutoDispose

class SelectModelFragment : BaseFragment() {

    private val mAdapter = SelectModelAdapter()

    override fun getMultiStateReplaceView(): View {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun initView(parentView: View) {
        val viewModel = ViewModelProvider(requireActivity()).get(SelectBrandViewModel::class.java)

        renderMultiState(viewModel)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // A tap only records the chosen item on the shared view model; position indexes the
        // adapter's current list.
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

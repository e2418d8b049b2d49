/*
 * Shows the live room's introduction, read from the activity-scoped LivePlayViewModel only when
 * lazyLoad runs, since initView and initData do nothing.
 */
package com.melrinix.marketing.ui.live.play

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.R
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.uber.autodispose.autoDisposable

//公司
class LiveCompanyFragment: BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_company
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {

    }

    override fun initData() {

    }

    override fun lazyLoad() {
        super.lazyLoad()
        val actViewModel = ViewModelProvider(requireActivity()).get(LivePlayViewModel::class.java)
        // Every room info emission overwrites tv_content with its introduction on the main thread,
        // for as long as scopeProvider allows.
        actViewModel.observeLiveRoomInfo().toMain().autoDisposable(scopeProvider).subscribe {
            requireView().findViewById<TextView>(R.id.tv_content).text = it.introduction
        }
    }
}

/*
 * Shows a paged list of culture entries and opens AddCultureActivity to add a new entry or to open
 * a tapped one. obtainViewModel and obtainAdapter give the base list activity its CultureViewModel
 * and CultureAdapter, and multi-state and dialog rendering are hooked to the model before it is
 * returned. The activity registers on the global event bus in initView and unregisters in
 * onDestroy. While registered, each EventCultureRefresh reruns initData, so the list reloads after
 * a change made on another screen.
 */
package com.melrinix.marketing.ui.culture

import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCultureRefresh
import com.melrinix.marketing.ui.culture.adapter.CultureAdapter
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.utils.setViewVisible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CultureActivity : BaseListActivity<CultureBean, CultureViewModel>() {
    override fun getToolbarTitle(): String {
        return "企业文化"
    }

    override fun initView() {
        super.initView()
        // Must stay paired with the unregister in onDestroy; otherwise the bus keeps a reference
        // to the destroyed activity and keeps delivering events to it.
        MxGlobal.bus.register(this)
        initToolbar {
            // The first right toolbar slot is turned into a visible dark text button that starts
            // AddCultureActivity with no bean.
            right1 {
                val tv = this as TextView
                setViewVisible()
                tv.setTextColor(color(R.color.black_33))
                tv.text = "添加"
                setOnClickListener {
                    AddCultureActivity.start(this@CultureActivity)
                }
            }
        }
    }

    override fun obtainViewModel(): CultureViewModel {
        val model = ViewModelProvider(this).get(CultureViewModel::class.java)
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<CultureBean, out BaseViewHolder> {
        val adapter = CultureAdapter()
        // The tapped CultureBean is passed to AddCultureActivity, unlike the toolbar button, which
        // passes none.
        adapter.setOnItemClickListener { _, _, position ->
            AddCultureActivity.start(this@CultureActivity, adapter.getItem(position))
        }
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Delivered on the main thread, so initData runs where view updates are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCultureChenged(event: EventCultureRefresh) {
        initData()
    }
}

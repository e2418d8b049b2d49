/*
 * Lists the user's group-buying entries through the shared list base class, with
 * MyGroupBuyingViewModel supplying pages and MyGroupBuyingAdapter drawing them. The screen
 * subscribes to the global event bus and reloads its data whenever an EventEditGroupBuyingCar is
 * posted.
 */
package com.melrinix.marketing.ui.gruop

import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.event.EventEditGroupBuyingCar
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.melrinix.marketing.ui.gruop.adapter.MyGroupBuyingAdapter
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.px
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.ui.list.SimpleSpaceItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGroupBuyingActivity : BaseListActivity<GroupBuying, MyGroupBuyingViewModel>() {

    override fun initView() {
        super.initView()
        //注册EventBus订阅
        MxGlobal.bus.register(this)
        mRecyclerView.addItemDecoration(SimpleSpaceItemDecoration(this, 1, 8f.px(), true, true))
    }

    override fun obtainViewModel(): MyGroupBuyingViewModel =
        ViewModelProvider(this).get(MyGroupBuyingViewModel::class.java).apply {
            // Hooks the view model's loading and dialog states up to this screen before it is
            // handed back to the base class.
            renderMultiState()
            renderDialogState()
        }

    override fun getToolbarTitle(): String = "我的团购"

    override fun obtainAdapter(): BaseQuickAdapter<GroupBuying, out BaseViewHolder> =
        MyGroupBuyingAdapter()

    override fun onDestroy() {
        super.onDestroy()
        //取消EventBus订阅
        MxGlobal.bus.unregister(this)
    }

    /**
     * Runs on the main thread, so initData can touch the list directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupBuyingEdit(event: EventEditGroupBuyingCar) {
        initData()
    }


}

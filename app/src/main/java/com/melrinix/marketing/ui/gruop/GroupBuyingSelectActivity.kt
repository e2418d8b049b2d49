/*
 * Lists car sources that can be picked to start a group buy, with a toolbar button that opens a
 * popup for adding a new car. The screen registers on the global event bus in initView and
 * unregisters in onDestroy. While registered, an EventCreateNewCar event reloads the list through
 * initData. When the first page comes back empty, normal list rendering is skipped and a guide
 * overlay is shown instead; its background is positioned from the toolbar button's bounds, and
 * tapping the overlay hides it.
 */
package com.melrinix.marketing.ui.gruop

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCreateNewCar
import com.melrinix.marketing.ui.gruop.adapter.GroupBuyingSelectAdapter
import com.melrinix.marketing.ui.publish.PublishModel
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.drawable
import com.mx.draberex.ext.px
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.ui.list.RefreshPageData
import com.mx.draberex.ui.list.SimpleSpaceItemDecoration
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

import kotlinx.android.synthetic.main.activity_group_buying_select.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 团购选车列表
 */
class GroupBuyingSelectActivity : BaseListActivity<PublishModel, GroupBuyingSelectViewModel>() {

    override fun getToolbarTitle(): String? {
        return "发起团购选车"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_buying_select
    }

    override fun initView() {
        super.initView()
        // Paired with the unregister call in onDestroy. Without that call, the bus would keep
        // delivering events to this screen after it is destroyed.
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                //新增车辆
                val tvTitle = this as TextView
                tvTitle.text = "新增车辆"
                tvTitle.setTextColor(color("#555555"))
                tvTitle.textSize = 12f
                setViewVisible(this)
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(
                    drawable(R.drawable.ic_add_group_buying_car),
                    null,
                    null,
                    null
                )
                setOnClickListener {
                    GroupCreateCarPopup(this@GroupBuyingSelectActivity).showPopupWindow(it)
                }
            }
        }

        mRecyclerView.addItemDecoration(
            SimpleSpaceItemDecoration(
                this,
                1,
                1,
                showHeader = false,
                showFooter = false
            )
        )

    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        // The message and retry action passed in are ignored, and this fixed text is always shown.
        super.showEmpty("暂无可团购车源")
    }

    override fun obtainViewModel(): GroupBuyingSelectViewModel {
        return ViewModelProvider(this).get(GroupBuyingSelectViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<PublishModel, out BaseViewHolder> {
        return GroupBuyingSelectAdapter()
    }

    override fun onListLoadCompleted(data: RefreshPageData<PublishModel>) {

        // The left side is true when the data is null (null != false) or empty. Together with
        // pageNum 1, this catches only an empty first load. Returning early skips super, so the
        // list is not updated with the empty result.
        if (data.data?.isNullOrEmpty() != false && data.pageNum == 1) {
            val view = findViewById<View>(R.id.base_toolbar_right1)
            val width = px(32f)
            val dx = view.width - 20 - px(4f)
            // Puts a box of size width on the button's vertical midpoint, shifted down by the
            // status bar height. For example, with a status bar of 60, top 10, bottom 90 and width
            // 80, dy = 60 + 50 - 40 = 70.
            val dy =
                ImmersionBar.getStatusBarHeight(this) + (view.top + view.bottom) / 2 - width / 2
            guideLayout.background = GroupBuyingSelectGuideBackground(dy, width, dx)
            setViewVisible(guideLayout)
            guideLayout.setOnClickListener { setViewGone(it) }
            return
        }
        super.onListLoadCompleted(data)

    }


    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateNewCar(event: EventCreateNewCar) {
        // Reloads the list so that the newly added car can appear in it.
        initData()
    }
}

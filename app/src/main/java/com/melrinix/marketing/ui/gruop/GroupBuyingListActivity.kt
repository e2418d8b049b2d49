/*
 * Shows the group-buying list as three swipeable tabs, one page per status, and can open on the
 * tab for a status the caller passes in. initView builds one list fragment per status and a
 * matching list of tab titles, gives both to a pager adapter and links the tab strip to the pager.
 * initData then reads the "type" extra that start() put into the intent and moves the pager to
 * that status's page. Each status's page index depends on the order of the fragment list.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.view.View

import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.SimpleFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_group_buying_list.*

import org.jetbrains.anko.startActivity

/**
 * 全部团购列表
 */
class GroupBuyingListActivity:BaseActivity() {

    companion object {
        /**
         * With the default null type, initData leaves the pager where it starts, on its first
         * page.
         */
        fun start(context: Context, type:GroupBuyingStatus? = null) {
            context.startActivity<GroupBuyingListActivity>("type" to type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_buying_list
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return "全部团购"
    }

    override fun initView() {
        val list = listOf(
            GroupBuyingListFragment.instance(GroupBuyingStatus.TOTAL),
            GroupBuyingListFragment.instance(GroupBuyingStatus.STARTING),
            GroupBuyingListFragment.instance(GroupBuyingStatus.PREPARE),
        )
        // Kept in the same order as the fragment list above, so each title lines up with its page.
        val title = listOf(
            GroupBuyingStatus.TOTAL.title,
            GroupBuyingStatus.STARTING.title,
            GroupBuyingStatus.PREPARE.title,

        )
        val adapter = SimpleFragmentPagerAdapter(
            supportFragmentManager,
            list,
            title
        )
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)

    }

    override fun initData() {
        // Posted to the pager so the page switch runs after the current setup work, not during it.
        // The false argument switches pages without animation.
        viewPager.post {
            (intent.getSerializableExtra("type") as GroupBuyingStatus?)?.apply {
                // The indices follow the fragment order in initView. For example, STARTING selects
                // page 1. Any other status falls into the empty else branch and leaves the pager
                // unchanged.
                when (this) {
                    GroupBuyingStatus.TOTAL -> {
                        viewPager.setCurrentItem(0,false)
                    }
                    GroupBuyingStatus.STARTING -> {
                        viewPager.setCurrentItem(1,false)
                    }
                    GroupBuyingStatus.PREPARE -> {
                        viewPager.setCurrentItem(2,false)
                    }
                    else -> {
                    }
                }
            }
        }

    }
}

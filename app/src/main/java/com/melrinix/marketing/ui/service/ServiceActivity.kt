/*
 * Shows the service entries from ServiceShowViewModel as one list with no further pages. Tapping
 * an entry opens a screen chosen by its data_item_type. The view model supplies the data,
 * ServiceShowAdapter draws each row, and the click handler here passes data_name and
 * data_item_value on to the next screen.
 */
package com.melrinix.marketing.ui.service

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.ui.service.adapter.ServiceShow
import com.melrinix.marketing.ui.service.adapter.ServiceShowAdapter
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.mx.draberex.ui.list.BaseListActivity

class ServiceActivity: BaseListActivity<ServiceShow, ServiceShowViewModel>() {

    override fun getToolbarTitle() = "交易服务"

    override fun initView() {
        super.initView()
        // Load-more is turned off because the view model's page always reports hasMore false, so
        // one request returns the whole list.
        mRefreshLayout.setEnableLoadMore(false)
    }

    override fun obtainViewModel() = obtainViewModelFromProviders<ServiceShowViewModel>()

    override fun obtainAdapter(): BaseQuickAdapter<ServiceShow, out BaseViewHolder>
            = ServiceShowAdapter().apply {
        setOnItemClickListener { _, _, position ->
            getItem(position).let {
                // Only "IMAGE" and "WEB" respond. Any other type ignores the tap. data_item_value
                // is passed as the image address or web address, and data_name as the title.
                when(it.data_item_type){
                    "IMAGE" -> ServiceShowImageActivity.showNetImage(this@ServiceActivity, it.data_name, it.data_item_value)
                    "WEB" -> SimpleWebActivity.start(this@ServiceActivity, it.data_item_value, it.data_name)
                }
            }
        }
    }
}

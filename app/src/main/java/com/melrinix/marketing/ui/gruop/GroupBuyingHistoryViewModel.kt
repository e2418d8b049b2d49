/*
 * Loads history entries ten per page and attaches a companion to every item before the page is
 * used.
 */
package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.gruop.adapter.GroupBuying
import com.mx.draberex.ui.list.BaseListViewModel
import java.util.HashMap

class GroupBuyingHistoryViewModel : BaseListViewModel<GroupBuying>() {
  /**
   * The params map is not sent; only currentPage and the fixed page size of 10 reach the request.
   */
  override fun getList(currentPage: Int, params: HashMap<String, String>) = ApiGroup.getGroupBuyingHistoryList(
    currentPage,
    10
  ).parsePage()
    .map {
      // Fills companions in place, then passes on the same page object.
      GroupBuyingDateHelper.addGroupBuyingCompanion(it.getPageList())
      it
    }
}

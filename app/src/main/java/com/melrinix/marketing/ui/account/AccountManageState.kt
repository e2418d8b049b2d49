/*
 * Carries one list update: full item list, changed row, or removed row.
 */
package com.melrinix.marketing.ui.account

import com.melrinix.marketing.ui.account.adapter.ChildAccount

class AccountManageState(
        val items: List<ChildAccount>?,
        val changeItem: Int?,
        val deleteItem: Int?
) {
}

/*
 * Adds no members; all behavior comes from BaseUploadViewModel.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class OrderUpdateInvoiceViewModel : BaseUploadViewModel() {


}

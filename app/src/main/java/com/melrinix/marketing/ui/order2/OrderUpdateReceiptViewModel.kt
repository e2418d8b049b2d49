/*
 * Inherits all upload task handling from BaseUploadViewModel and adds nothing.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class OrderUpdateReceiptViewModel : BaseUploadViewModel() {

}

/*
 * Adds no members, and all its behaviour is inherited from BaseUploadViewModel.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class OrderJzbContractViewModel : BaseUploadViewModel() {


}

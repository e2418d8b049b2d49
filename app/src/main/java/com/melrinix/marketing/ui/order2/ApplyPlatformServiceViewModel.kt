/*
 * Upload view model for this screen, adding nothing to BaseUploadViewModel.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class ApplyPlatformServiceViewModel : BaseUploadViewModel()

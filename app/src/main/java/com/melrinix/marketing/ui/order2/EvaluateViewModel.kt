/*
 * Adds nothing of its own; all behaviour comes from BaseUploadViewModel.
 */
package com.melrinix.marketing.ui.order2

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class EvaluateViewModel : BaseUploadViewModel()

/*
 * Adds nothing; all behaviour comes from BaseUploadViewModel.
 */
package com.melrinix.marketing.ui.culture

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class CultureEditViewModel : BaseUploadViewModel() {
}

/*
 * Adds nothing to BaseUploadViewModel; VideoCreateActivity gets one for its uploads.
 */
package com.melrinix.marketing.ui.video

import com.melrinix.marketing.ui.create.base.BaseUploadViewModel

class VideoCreateViewModel : BaseUploadViewModel()

/*
 * Mutable holder for the current brand and region filter picks.
 */
package com.melrinix.marketing.ui.active

import com.melrinix.marketing.model.Brand

class BrandActiveScreenModel(var curBrand: Brand? = null, var curRegion: String? = null)

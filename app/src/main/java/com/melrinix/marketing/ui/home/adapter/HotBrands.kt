/*
 * Carries the brand list that HotBrandViewBinder puts into its grid.
 */
package com.melrinix.marketing.ui.home.adapter

import com.melrinix.marketing.model.Brand

class HotBrands(val list: List<Brand>)

/*
 * Pairs a brand list with source region strings. It has no car list and no default values.
 */
package com.melrinix.marketing.ui.active.adapter

import com.melrinix.marketing.model.Brand

data class  BrandActiveCompanion(val data_brand_list: List<Brand>, val data_source_region_list: List<String>,)

/*
 * Bundles the brand list, the source region strings and the car list. Each defaults to an empty
 * list when it is not passed.
 */
package com.melrinix.marketing.ui.active.adapter

import com.melrinix.marketing.model.Brand

data class BrandActiveBean(val data_brand_list: List<Brand> = emptyList(), val data_source_region_list: List<String> = emptyList(), val data_car_list : List<ActiveCarModel> = emptyList())

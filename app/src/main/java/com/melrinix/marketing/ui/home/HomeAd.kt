/*
 * Holds one home advert: an id, image URL, item type and value.
 */
package com.melrinix.marketing.ui.home

data class HomeAd(val data_id: String,
                  val data_image_url: String,
                  val data_item_type: String,
                  val data_item_value: String)

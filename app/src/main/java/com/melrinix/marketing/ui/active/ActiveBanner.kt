/*
 * Banner entry holding the image to show and a link value that is opened on tap.
 */
package com.melrinix.marketing.ui.active

data class ActiveBanner(val data_image_url:String,val data_item_value:String)

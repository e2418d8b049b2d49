/*
 * Holds four brand strings: data_id, data_name_cn, data_image_url, data_first_letter.
 */
package com.melrinix.marketing.ui.create.base

data class CreateBrand(
        val data_id: String,
        val data_name_cn: String,
        val data_image_url: String,
        val data_first_letter: String)

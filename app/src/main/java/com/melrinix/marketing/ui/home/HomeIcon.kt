/*
 * Describes one home shortcut: image URL, jump target and label.
 */
package com.melrinix.marketing.ui.home

data class HomeIcon(
    val data_img_url: String,
    /**
     * 跳转地址
     */
    val data_jump_url: String,
    val data_name: String
)

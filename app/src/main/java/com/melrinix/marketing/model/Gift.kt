package com.melrinix.marketing.model

/**
 * Value in coins is kept as a String, so it must be parsed before any arithmetic.
 */
data class Gift(
    val coins: String, //礼物价值
    val id: String, //礼物id
    val imageUrlApp: String, //礼物图片
    val name: String //礼物名称
)

/*
 * Holds one operator message for the message list; only isRead is mutable.
 */
package com.melrinix.marketing.ui.operator.adapter

data class OperatorMsg(
        val content: String,
        val createdTime: String,
        val id: Int, //消息id
        var isRead: String, // 是否已读（0否，1是）
        val outTradeNo: String //订单号
)

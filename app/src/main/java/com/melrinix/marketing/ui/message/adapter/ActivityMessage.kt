package com.melrinix.marketing.ui.message.adapter

/**
 * One activity message (活动消息). Field names keep the data_ prefix of the serialized keys.
 */
data class ActivityMessage(
    val data_id: String,
    val data_title: String?,
    val data_content: String?,
    val data_cover_image_url: String?,
    val data_created_time: String?
)

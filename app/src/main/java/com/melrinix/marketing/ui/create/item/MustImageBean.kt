package com.melrinix.marketing.ui.create.item

/**
 * One required car photo slot: [imageType] names the slot (see MustImageHelper), [imageUrl] is ""
 * until a photo is uploaded, [id] is the server's id of an existing photo.
 */
class MustImageBean(
    var id: String?,
    val imageType: String,
    var imageUrl: String
) {
    /** The slot as sent in data_must_image_url_list. */
    val simpleBean: Map<String, String>
        get() = mapOf(
            "data_id" to (id ?: ""),
            "data_image_type" to imageType,
            "data_image_url" to imageUrl
        )
}

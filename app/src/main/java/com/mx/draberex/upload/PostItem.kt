package com.mx.draberex.upload

/**
 * 上传列表中的一项图片
 */
interface PostItem {
    /**
     * 图片地址：网络地址或本地路径
     */
    val imgUrl: String

    /**
     * 1: 新图片（需上传）, 2: 已有图片; see BaseUploadImageAdapter.onCreateViewHolder.
     */
    val type: Int
}

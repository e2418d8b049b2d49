package com.melrinix.marketing.model

/**
 * 待提交的一张图片：url 为本地路径或上传后的地址，isUploaded 表示已上传完成
 */
class PostImage(var url: String, var isUploaded: Boolean = false)

/*
 * Plain mutable holder of three nullable strings, each starting as null.
 */
package com.melrinix.marketing.request

/**
 * 企业文化相关添加编辑
 */
class ReqCulture {
    var data_id: String? = null
    var data_content: String? = null
    var data_image_url: String? = null
}

/*
 * Video creation payload; every field is nullable and defaults to null.
 */
package com.melrinix.marketing.request

data class ReqVideoCreate(
    var id:String? =null,
    var title:String? =null,
    var videoUrl:String? =null
)

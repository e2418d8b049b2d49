/*
 * Keys and tab titles for the publish lists. KEY_PUBLISH_LIST_TYPE is the key the activity uses
 * for fragment arguments and PublishedViewModel reads from its params.
 */
package com.melrinix.marketing.ui.publish

/** 资源库  **/
const val PUBLISH_LIST_SOURCE =  "publish_source"

/** 海外车  **/
const val PUBLISH_LIST_ABROAD =  "publish_abroad"

/** 已上架  **/
const val PUBLISH_LIST_AVAILABLE =  "publish_available"

/** 已下架  **/
const val PUBLISH_LIST_NOT_AVAILABLE =  "publish_not_available"

const val KEY_PUBLISH_LIST_TYPE = "publish_list_type"


const val TITLE_PUBLISH_LIST_SOURCE =  "资源库"
const val TITLE_PUBLISH_LIST_WAITING =  "待上架"
const val TITLE_PUBLISH_LIST_AVAILABLE =  "已上架"
const val TITLE_PUBLISH_LIST_NOT_AVAILABLE =  "已下架"
const val TITLE_PUBLISH_LIST_ABROAD =  "海外车"

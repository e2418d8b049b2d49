/*
 * Group-buying statuses, each with a display title and a request key.
 */
package com.melrinix.marketing.ui.gruop

enum class GroupBuyingStatus(val title : String, val key : String) {
    TOTAL("全部团购","ALL"),
    STARTING("团购中","BUYING"),
    PREPARE("即将开始","TOSTART"),
    ENDING("团购结束","END")
}

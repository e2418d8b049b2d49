package com.melrinix.marketing.request

/**
 * 参加团购
 */
data class ReqJoinGroupBuying(val id: String)

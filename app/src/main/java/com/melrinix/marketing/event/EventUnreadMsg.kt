package com.melrinix.marketing.event

/**
 * 未读消息
 */
class EventUnreadMsg(val num: Int)

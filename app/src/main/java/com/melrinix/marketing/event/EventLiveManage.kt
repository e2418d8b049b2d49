package com.melrinix.marketing.event

/**
 * 直播管理
 */
class EventLiveManage

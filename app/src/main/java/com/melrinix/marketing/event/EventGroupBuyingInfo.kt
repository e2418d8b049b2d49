package com.melrinix.marketing.event

/**
 * 团购信息
 */
class EventGroupBuyingInfo

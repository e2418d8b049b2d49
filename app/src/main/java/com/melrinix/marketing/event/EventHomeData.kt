package com.melrinix.marketing.event

/**
 * 首页数据
 */
class EventHomeData

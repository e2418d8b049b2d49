package com.melrinix.marketing.event

/**
 * 创建视频
 */
class EventVideoCreated

package com.melrinix.marketing.event

/**
 * 删除视频
 */
class EventDeleteVideo

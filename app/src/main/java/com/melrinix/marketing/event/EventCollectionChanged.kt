package com.melrinix.marketing.event

/**
 * 改变收藏
 */
class EventCollectionChanged

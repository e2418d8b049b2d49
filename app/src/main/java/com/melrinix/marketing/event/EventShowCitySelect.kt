package com.melrinix.marketing.event

/**
 * 选择城市
 */
class EventShowCitySelect

package com.melrinix.marketing.event

/**
 * 订单信息
 */
class EventOrderInfo

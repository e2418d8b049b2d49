package com.melrinix.marketing.event

/**
 * 车辆状态
 */
class EventCarStatus

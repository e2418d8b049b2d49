package com.melrinix.marketing.event

/**
 * 编辑团购车辆
 */
class EventEditGroupBuyingCar

package com.melrinix.marketing.event

/**
 * 新增新车
 */
class EventCreateNewCar

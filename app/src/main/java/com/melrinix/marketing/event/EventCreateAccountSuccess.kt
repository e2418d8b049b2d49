package com.melrinix.marketing.event

/**
 * 账号创建完毕
 */
class EventCreateAccountSuccess

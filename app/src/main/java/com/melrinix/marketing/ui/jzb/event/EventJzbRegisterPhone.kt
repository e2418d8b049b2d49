package com.melrinix.marketing.ui.jzb.event

/**
 * 见证宝开户第一步提交后，把接收验证码的手机号带给第二步页面。
 */
class EventJzbRegisterPhone(val phone: String)

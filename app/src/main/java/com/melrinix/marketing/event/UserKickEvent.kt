package com.melrinix.marketing.event

// 被踢下线
data class UserKickEvent(val message: String?)

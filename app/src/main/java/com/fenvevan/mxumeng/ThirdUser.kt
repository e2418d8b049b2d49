package com.fenvevan.mxumeng

/** The account a third-party login returned. */
class ThirdUser(val openId: String, val nickname: String)

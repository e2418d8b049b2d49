/*
 * Has no body, so it only inherits the JPush common service behaviour.
 */
package com.melrinix.marketing.jiguang

import cn.jpush.android.service.JCommonService

class JGPushService : JCommonService()

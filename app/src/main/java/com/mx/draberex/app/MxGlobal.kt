package com.mx.draberex.app

import org.greenrobot.eventbus.EventBus

/**
 * 全局对象
 */
object MxGlobal {
    /**
     * 全局事件总线
     */
    val bus: EventBus = EventBus.getDefault()
}

/*
 * Implemented by LocalAnimQueue, which plays gifts on a list of slots.
 */
package com.melrinix.marketing.widget.gift

/**
 * Hands queued gifts to the animation slots.
 */
interface IAnimController {
    fun enqueue(action: SendGiftAction)

    /** Drops the waiting gifts and stops the playing ones. */
    fun removeAll()
}

/*
 * removeAll relies on stop skipping onEnd, so nothing is dispatched after the queue is cleared.
 */
package com.melrinix.marketing.widget.gift

import java.util.LinkedList

/**
 * Gifts wait in arrival order and go to whichever slot is free; a slot that finishes takes the
 * next one.
 */
class LocalAnimQueue(private val players: MutableList<IGiftAnimPlayer>) : IAnimController {
    private val queue = LinkedList<SendGiftAction>()

    override fun enqueue(action: SendGiftAction) {
        queue.add(action)
        dispatch()
    }

    /**
     * Walks the slots in list order and gives the oldest gift to each idle one; e.g. two idle
     * slots and three gifts start two, and the third waits.
     */
    private fun dispatch() {
        for (player in players) {
            if (queue.isEmpty()) return
            if (player.isIdle()) {
                player.play(queue.removeFirst()) { dispatch() }
            }
        }
    }

    override fun removeAll() {
        queue.clear()
        players.forEach { it.stop() }
    }
}

package com.melrinix.marketing.widget.gift

/**
 * One slot that plays gift animations, one at a time.
 */
interface IGiftAnimPlayer {
    /** Whether the slot is free for the next gift. */
    fun isIdle(): Boolean

    /** Plays the gift; onEnd runs once it is over. */
    fun play(action: SendGiftAction, onEnd: () -> Unit)

    /** Ends what is playing at once, without calling its onEnd. */
    fun stop()
}

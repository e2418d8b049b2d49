/*
 * play stores onEnd and marks the slot busy, and the posted hide runnable fades the view out. The
 * fade's end action frees the slot and calls onEnd once. stop frees the slot at once and drops
 * onEnd, so an interrupted gift never reports its end.
 */
package com.melrinix.marketing.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R

/**
 * A gift banner slot (child of the live screens' gift bar): slides in from the left with the
 * sender's avatar and name, the gift and "x combo", stays 2 s, then fades out.
 */
class GiftAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IGiftAnimPlayer {

    private var playing = false
    private val hide = Runnable { fadeOut() }
    private var onEnd: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_gift_anim, this, true)
        visibility = INVISIBLE
    }

    override fun isIdle(): Boolean = !playing

    override fun play(action: SendGiftAction, onEnd: () -> Unit) {
        playing = true
        this.onEnd = onEnd
        findViewById<TextView>(R.id.tv_gift_sender).text = action.nickname ?: action.fromUid
        findViewById<TextView>(R.id.tv_gift_name).text = "送出 ${action.giftName}"
        findViewById<TextView>(R.id.tv_gift_combo).text = "x${action.combo}"
        Glide.with(this).load(action.avatar).placeholder(R.drawable.img_avatar_placeholder)
            .error(R.drawable.img_avatar_placeholder).into(findViewById<ImageView>(R.id.iv_gift_avatar))
        Glide.with(this).load(action.giftIcon).into(findViewById<ImageView>(R.id.iv_gift_icon))
        // Canceling a running slide or fade keeps its end action from firing on the new gift.
        animate().cancel()
        alpha = 1f
        // Starts one width off to the left, e.g. width 540 gives -540; before the first layout the
        // width is 0, so 200 px is used.
        translationX = -width.toFloat().coerceAtLeast(200f)
        visibility = VISIBLE
        animate().translationX(0f).setDuration(300).withEndAction { postDelayed(hide, 2000) }.start()
    }

    private fun fadeOut() {
        animate().alpha(0f).setDuration(300).withEndAction {
            visibility = INVISIBLE
            playing = false
            // onEnd is cleared before it runs, so a callback that starts the next gift on this
            // slot keeps the onEnd that play sets.
            val end = onEnd
            onEnd = null
            end?.invoke()
        }.start()
    }

    override fun stop() {
        removeCallbacks(hide)
        animate().cancel()
        onEnd = null
        playing = false
        visibility = INVISIBLE
    }
}

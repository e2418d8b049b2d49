/*
 * Three parallel lists share one index for types, titles and drawables, so the index from
 * getTypeIndex picks a slot's title and image.
 */
package com.melrinix.marketing.ui.create.item

import com.melrinix.marketing.R

/**
 * The six required photo slots of a special car, in the order ItemMustImage lists them.
 */
object MustImageHelper {
    /**
     * Keep the three lists the same length and in the same order; reordering one of them changes
     * the slot order.
     */
    private val types = listOf(
        "CAR_HEAD_LEFT_45",
        "CAR_HEAD_FRONT",
        "CAR_TAIL_FRONT",
        "CAR_BODY_SIDE",
        "CAR_CENTRAL_FRONT",
        "CAR_CENTRAL_COPILOT"
    )
    private val titles = listOf("左前45°", "车头正面", "车尾正面", "车身侧面", "中控台", "副驾驶")
    private val images = listOf(
        R.drawable.ic_must_head_left_45,
        R.drawable.ic_must_head_front,
        R.drawable.ic_must_tail_front,
        R.drawable.ic_must_body_side,
        R.drawable.ic_must_central_front,
        R.drawable.ic_must_central_copilot
    )

    /** The slot index of [imageType], -1 for an unknown type. */
    fun getTypeIndex(imageType: String): Int = types.indexOf(imageType)

    /**
     * An index outside 0..5, including the -1 returned for an unknown type, throws
     * IndexOutOfBoundsException.
     */
    fun getPositionTitle(pos: Int): String = titles[pos]

    fun getPositionImage(pos: Int): Int = images[pos]
}

/*
 * A non-expandable node that holds content text, which NodeAdapter gives the content view type.
 */
package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.entity.node.BaseNode

data class SecondNode(
    val content: String,
    override val childNode: MutableList<BaseNode>? = null
) :
    BaseNode()

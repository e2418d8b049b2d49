/*
 * An expandable tree node that carries a title and optional children, which NodeAdapter shows as a
 * title row.
 */
package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class FirstNode(
    val title: String,
    override val childNode: MutableList<BaseNode>? = null
) :
    BaseExpandNode()

/*
 * Renders the body text under a title in a node list.
 */
package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R

/**
 * Body text under a title: NodeAdapter hands every node that is not a FirstNode to this provider.
 */
class ContentNodeProvider : BaseNodeProvider() {
    /**
     * NODE_TYPE_CONTENT is the view type that pairs this provider with its nodes.
     */
    override val itemViewType: Int
        get() = NODE_TYPE_CONTENT
    override val layoutId: Int
        get() = R.layout.item_explanation_node_content

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Every node routed here must be a SecondNode. Any other node type fails this cast with a
        // ClassCastException.
        helper.setText(R.id.tv_content, (item as SecondNode).content)
    }
}

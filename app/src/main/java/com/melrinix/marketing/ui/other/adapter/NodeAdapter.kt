/*
 * Backs a two-level expandable list: FirstNode items go to the full-span title provider, and every
 * other node goes to the content provider.
 */
package com.melrinix.marketing.ui.other.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode

class NodeAdapter : BaseNodeAdapter() {

    init {
        addFullSpanNodeProvider(TitleNodeProvider())
        addNodeProvider(ContentNodeProvider())
    }

    /**
     * Any node that is not a FirstNode, including SecondNode, falls through to the content type.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is FirstNode -> NODE_TYPE_TITLE
            else -> NODE_TYPE_CONTENT
        }
    }
}

const val NODE_TYPE_TITLE = 0
const val NODE_TYPE_CONTENT = 1

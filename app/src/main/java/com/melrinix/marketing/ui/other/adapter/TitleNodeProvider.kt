/*
 * Binds FirstNode rows: it shows the title, turns the arrow to match the expansion state, and
 * toggles expansion when the row is clicked.
 */
package com.melrinix.marketing.ui.other.adapter

import android.view.View
import android.widget.ImageView

import com.car.txlive.R
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TitleNodeProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = NODE_TYPE_TITLE
    override val layoutId: Int
        get() = com.melrinix.marketing.R.layout.item_explanation_node_title

    /**
     * The unchecked cast relies on NodeAdapter sending only FirstNode items to the title view
     * type.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as FirstNode
        // The arrow is set to -90 degrees when the node is expanded and to 90 degrees when it is
        // collapsed.
        helper.setText(R.id.tv_title, node.title)
            .getView<ImageView>(com.melrinix.marketing.R.id.iv_arrow).rotation = if (node.isExpanded) -90f else 90f
    }

    /**
     * The clicked adapter position goes to expandOrCollapse, and if getAdapter() returns null
     * nothing toggles.
     */
    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // Toggle without animation
        getAdapter()?.expandOrCollapse(position, false)
    }
}

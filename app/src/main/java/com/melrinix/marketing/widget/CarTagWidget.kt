/*
 * Shows a horizontal row of single-line tag labels, one per CarTag, reusing label views rather
 * than rebuilding them. addContents trims surplus children, restyles the kept ones and fills new
 * slots from a pool or with a fresh TextView. The hierarchy listener set in init returns each
 * removed child to that pool. Children are cast to TextView wherever they are reused.
 */
package com.melrinix.marketing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melrinix.marketing.model.CarTag
import com.mx.draberex.ext.px
import com.mx.draberex.utils.SimpleWeakObjectPool

class CarTagWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ViewGroup.OnHierarchyChangeListener {

    /**
     * Holds children removed from this layout for reuse; only onChildViewRemoved fills it.
     */
    private val tvPool = SimpleWeakObjectPool<View>(2)

    private val childHeight: Int = 17f.px()
    private val paddingHorizontal: Int = 5f.px()

    /**
     * Registering as its own hierarchy listener is what routes removed children into tvPool;
     * without it every new slot builds a new view.
     */
    init {
        setOnHierarchyChangeListener(this)
        orientation = HORIZONTAL
    }

    /**
     * An empty list hides the widget and returns early, leaving old children attached. Example: 4
     * children and 2 tags remove indices 2 and 3 into the pool and restyle 0 and 1. With 1 child
     * and 3 tags, index 0 is restyled and 1 and 2 come from the pool or are built.
     */
    fun addContents(contentList: List<CarTag>) {
        if (contentList.isNotEmpty()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
            return
        }
        val oldCount = childCount
        val newCount = contentList.size
        if (oldCount > newCount) {
            // This call does not request a layout or invalidate by itself, so the requestLayout at
            // the end is what refreshes the row.
            removeViewsInLayout(newCount, oldCount - newCount)
        }
        contentList.forEachIndexed { index: Int, content: CarTag ->
            if (index < oldCount) {
                val oldView = getChildAt(index)
                if (oldView == null) {
                    val tv = (tvPool.get())
                    if (tv != null) {
                        addContentItemView(tv, content, index)
                    } else {
                        addView(
                            makeContentTextView(content, index),
                            index,
                            generateLayoutParams()
                        )
                    }
                } else {
                    updateContentData(oldView, content, index)
                }
            } else {
                val tv = (tvPool.get())
                if (tv != null) {
                    addContentItemView(tv, content, index)
                } else {
                    addView(makeContentTextView(content, index), index, generateLayoutParams())
                }
            }
        }
        requestLayout()
    }

    private fun makeContentTextView(content: CarTag, index: Int): TextView {
        //构造型卡
        val tvContent = TextView(context).apply {
            textSize = 10f
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            gravity = Gravity.CENTER_VERTICAL
            text = content.text
            setLines(1)
            setBackgroundResource(content.bgRes)
            setTextColor(ContextCompat.getColor(context, content.textColor))
        }

        return tvContent
    }

    /**
     * Only text, background and color resource are reset; padding, text size and line count stay
     * as makeContentTextView first set them.
     */
    private fun addContentItemView(view: View, content: CarTag, index: Int) {
        val tv = view as TextView
        tv.text = content.text
        view.setBackgroundResource(content.bgRes)
        tv.setTextColor(ContextCompat.getColor(context, content.textColor))
        addView(view, index, generateLayoutParams())
    }

    private fun updateContentData(oldView: View, content: CarTag, index: Int) {
        val tv = oldView as TextView
        tv.text = content.text
        oldView.setBackgroundResource(content.bgRes)
        tv.setTextColor(ContextCompat.getColor(context, content.textColor))
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
    }

    override fun onChildViewRemoved(parent: View?, child: View) {
        tvPool.put(child)
    }

    private fun generateLayoutParams(): LinearLayout.LayoutParams {
        // Height is fixed at childHeight while width wraps the text; the right margin 10 is passed
        // as raw pixels, not through px().
        return LayoutParams(LayoutParams.WRAP_CONTENT, childHeight).apply {
            setMargins(0, 0, 10, 0)
        }
    }
}

/*
 * Lays out one row of order-action buttons from right to left and, when they do not all fit the
 * width, hides the overflow behind a menu icon pinned at the left edge. addContents builds one
 * TextView per OrderButton2 and then appends the menu frame, so button i is child i and the menu
 * is the last child. onMeasure decides which buttons stay visible, marks the rest GONE and
 * collects their items in menuButtonList. onLayout then places the visible buttons and uses
 * needMenu from that same pass. Tapping a button runs its own handler, while tapping the menu
 * sends the hidden items to the listener set with setOrderClickListener.
 */
package com.melrinix.marketing.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.mx.draberex.ext.px

/**
 * 描述：订单状态按钮的布局，放不下的按钮收进更多菜单
 */

class OrderButtonGroup2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Receives menu taps; until setOrderClickListener is called it is null and menu taps do
     * nothing.
     */
    private var onOrderButtonClickListener: OnOrderButtonClickListener2? = null

    /**
     * 每个 item 高度
     */
    private val childHeight = 28f.px()
    private val paddingHorizontal = 10f.px()
    /**
     * Used as the menu frame's right padding, so it adds to the menu width reserved in onMeasure.
     */
    private val marginWidth = 14f.px()

    /**
     * Kept in the same order as the button children, so buttonList[i] belongs to child i.
     */
    private val buttonList = mutableListOf<OrderButton2>()
    /**
     * Rebuilt on every onMeasure with the items whose buttons were hidden, and handed to
     * onMenuClick.
     */
    private val menuButtonList = mutableListOf<OrderButton2>()
    private var btnMenu: FrameLayout? = null
    /**
     * Its size is the number of button children; the measure and layout loops run only over that
     * range, so they never reach the menu child that follows.
     */
    private var lineViews = mutableListOf<View>()
    /**
     * Written by onMeasure and read by onLayout, so layout depends on the last measure pass.
     */
    private var needMenu = false

    fun setOrderClickListener(listener: OnOrderButtonClickListener2) {
        this.onOrderButtonClickListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val modeHeight = childHeight

        // 每次测量都重新计算哪些按钮需要收进菜单
        needMenu = false
        menuButtonList.clear()

        // Index of the first button to hide; starting at the button count means no button is
        // hidden.
        var limitIndex = lineViews.size
        // Holds the measured width of the menu frame, while viewWidth sums the widths of the
        // buttons that fit so far.
        var maxWidth = 0
        var viewWidth = 0
        // The menu width is reserved only when a button overflows.
        btnMenu?.let {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
            maxWidth = it.measuredWidth
        }
        val length = lineViews.size
        for (index in 0 until length) {
            getChildAt(index)?.let { child ->
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                val lp = child.layoutParams as MarginLayoutParams
                // Includes the left margin from generateLayoutParams in each button's width.
                val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
                if (!needMenu)
                    // Example: 300 px free, a 40 px menu and four 100 px buttons; buttons 0 to 2
                    // fill exactly 300, button 3 overflows, and because 300 + 40 > 300 the limit
                    // becomes 2, leaving buttons 0 and 1 plus the menu.
                    if (viewWidth + childWidth > specWidth - paddingLeft - paddingRight) {
                        if (index == length - 1) {
                            if (viewWidth + maxWidth > specWidth - paddingLeft - paddingRight) {
                                // There is no room for the menu beside the fitted buttons, so the
                                // last fitted button also moves into the menu.
                                limitIndex = index - 1
                                needMenu = true
                            } else {
                                limitIndex = index
                                needMenu = true
                            }
                        } else {
                            // Same rule for a button that is not the last one; an overflow at
                            // index 0 gives -1, which hides every button.
                            limitIndex = if (viewWidth + maxWidth > specWidth - paddingLeft - paddingRight) index - 1 else index
                            needMenu = true
                        }
                    } else {
                        viewWidth += childWidth
                    }
            }
        }
        // Applies the limit: hidden buttons become GONE, so onLayout skips them, and their items
        // join menuButtonList in button order.
        for (index in 0 until length) {
            if (index >= limitIndex) {
                getChildAt(index)?.visibility = GONE
                buttonList.getOrNull(index)?.let { menuButtonList.add(it) }
            } else getChildAt(index)?.visibility = VISIBLE
        }
        btnMenu?.visibility = if (!needMenu) GONE else VISIBLE
        // Width always takes the full spec size; height is padding plus childHeight unless the
        // parent fixes it exactly.
        setMeasuredDimension(specWidth, if (heightMode != MeasureSpec.EXACTLY) paddingTop + paddingBottom + modeHeight else specHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val length = lineViews.size
        // Places buttons right to left, so button 0 sits at the right edge and each later one lies
        // to its left, separated by its margins.
        var currentRight = width - paddingRight
        val currentTop = paddingTop
        for (index in 0 until length) {
            getChildAt(index)?.apply {
                if (visibility != GONE) {
                    val lp = layoutParams as MarginLayoutParams
                    currentRight -= lp.rightMargin
                    val left = currentRight - measuredWidth
                    val top = currentTop + lp.topMargin
                    layout(left, top, currentRight, top + measuredHeight)
                    currentRight -= (measuredWidth + lp.leftMargin)
                }
            }
        }
        // The menu is laid out only when needed, at the left padding rather than next to the last
        // visible button.
        if (needMenu) {
            btnMenu?.apply {
                val lp = layoutParams as MarginLayoutParams
                val left = this@OrderButtonGroup2.paddingLeft + lp.leftMargin
                val top = currentTop + lp.topMargin
                val right = left + measuredWidth
                val bottom = top + measuredHeight
                layout(left, top, right, bottom)
            }
        }
    }

    fun addContents(contentList: List<OrderButton2>) {
        // Clears every view and all state before rebuilding, so a second call replaces the
        // previous buttons.
        removeAllViews()
        btnMenu = null
        buttonList.clear()
        menuButtonList.clear()
        lineViews.clear()
        needMenu = false
        contentList.forEachIndexed{ index, content ->
            buttonList.add(content)
            val lineView = makeContentTextView(content, index)
            addView(lineView, generateLayoutParams())
            lineViews.add(lineView)
        }
        // Adding the menu after all buttons makes its child index equal to the button count; it is
        // created even for an empty list and then stays GONE.
        addMenuButton()
        requestLayout()
    }

    private fun makeContentTextView(content: OrderButton2, index: Int): TextView {
        val lineText = TextView(context)
        lineText.apply {
            textSize = 12f
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            gravity = Gravity.CENTER
            setLines(1)
            minWidth = 70f.px()
            text = content.title
            isEnabled = content.enable
            setBackgroundResource(content.btnBackgroundRes)
            setTextColor(content.textColor)
            // A button tap calls its item's handler directly; only the menu goes through the
            // group's listener.
            setOnClickListener {
                content.handler()
            }
        }
        return lineText
    }

    private fun addMenuButton(){
        btnMenu = FrameLayout(context)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_order_menu)
        imageView.contentDescription = "更多"
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        btnMenu?.setPadding(0, 0, marginWidth, 0)
        btnMenu?.addView(imageView, 25f.px(), childHeight)
        btnMenu?.setOnClickListener {
            ToastUtils.showShort("menu")
        }
        val params = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, childHeight)
        // On a tap, this listener passes the items hidden by the last onMeasure; it is the
        // listener that remains on the menu.
        btnMenu?.setOnClickListener {
            onOrderButtonClickListener?.onMenuClick(menuButtonList)
        }
        addView(
            btnMenu, params
        )

    }

    private fun addContentItemView(view: View, content: OrderButton2, index: Int) {
        if (view is TextView) {
            view.text = content.title
            view.isEnabled = content.enable
            view.setBackgroundResource(content.btnBackgroundRes)
            view.setTextColor(ContextCompat.getColor(context, content.textColor))
            addView(view, index, generateLayoutParams())
        }
    }

    private fun updateContentData(view: View, content: OrderButton2, index: Int) {
        if (view is TextView) {
            view.text = content.title
            view.isEnabled = content.enable
            view.setBackgroundResource(content.btnBackgroundRes)
            view.setTextColor(ContextCompat.getColor(context, content.textColor))
        }
    }

    /**
     * Gives each button wrap_content width, childHeight height and a left margin that onMeasure
     * counts and onLayout uses as spacing.
     */
    private fun generateLayoutParams(): LayoutParams {
        val lineWidth = MarginLayoutParams(
            LayoutParams.WRAP_CONTENT, childHeight
        )
        lineWidth.setMargins(16f.px(), 0, 0, 0)
        return lineWidth
    }

}

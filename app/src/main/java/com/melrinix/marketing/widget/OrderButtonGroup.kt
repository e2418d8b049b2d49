/*
 * Lays out one row of order buttons from the right edge leftward and moves those that do not fit
 * behind a menu icon drawn at the left. addContents rebuilds every child, buttons first and the
 * menu last, so each button's child index matches its place in lineViews and buttonList. onMeasure
 * picks the split point, hides the overflow and refills menuButtonList, which onLayout and the
 * menu click then read. Clicks reach the listener stored by setOrderClickListener.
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

@Deprecated(message = "订单改版")
class OrderButtonGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Read only when a click happens, so it may be set before or after addContents.
     */
    private var onOrderButtonClickListener: OnOrderButtonClickListener? = null
    private val childHeight = 30f.px()
    private val paddingHorizontal = 12f.px()
    private val marginWidth = 16f.px()

    private val buttonList = mutableListOf<OrderButton>()

    /**
     * Buttons hidden by the latest measure pass, rebuilt in each onMeasure.
     */
    private val menuButtonList = mutableListOf<OrderButton>()

    private var needMenu = false

    private var btnMenu: FrameLayout? = null

    fun setOrderClickListener(listener: OnOrderButtonClickListener) {
        onOrderButtonClickListener = listener
    }

    /**
     * Button views only, without the menu; its size bounds the child loops in onMeasure and
     * onLayout, which keeps the menu, the last child, out of them.
     */
    private var lineViews = mutableListOf<View>()

    /**
     * Example: 300 available, buttons 100, 100 and 120 wide with margins, menu 60. The third
     * overflows at 320, and 200 + 60 fits, so startEdgeIndex is 2 and one button is hidden. With a
     * 120-wide menu, 320 exceeds 300, startEdgeIndex becomes 1 and two are hidden.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Taken from heightMeasureSpec; it decides the measured height below.
        val widthMode = MeasureSpec.getMode(heightMeasureSpec)
        val childHeight = childHeight

        var initialWidth = 0
        btnMenu?.apply {
            measureChild(this, widthMeasureSpec, heightMeasureSpec)
            initialWidth = this.measuredWidth
        }

        var tagContentWidth = 0
        needMenu = false

        // Defaults to the button count, so when nothing overflows every button stays visible and
        // the menu list stays empty.
        var startEdgeIndex = lineViews.size

        val childCount = lineViews.size

        for (index in 0 until childCount) {
            getChildAt(index)?.run {
                measureChild(this, widthMeasureSpec, heightMeasureSpec)
                val layoutParams = layoutParams as MarginLayoutParams
                val itemMeasureWidth =
                    (this.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin)
                // needMenu is reset at the start of each measure, so the split is found again on
                // every pass; once overflow is found, later buttons in this pass are skipped.
                if (needMenu == false) {
                    val availableWidth =
                        viewWidth - this@OrderButtonGroup.paddingLeft - this@OrderButtonGroup.paddingRight
                    if (tagContentWidth + itemMeasureWidth > availableWidth) {
                        // if the last button overflows and the menu button doesn't fit either, hide one more button
                        if (index == childCount - 1 && (tagContentWidth + initialWidth) > availableWidth) {
                            startEdgeIndex = index - 1
                            needMenu = true
                        } else
                            if (index != childCount - 1) {
                                needMenu = true
                                // All three branches apply one rule: hide one more button (index -
                                // 1) when the buttons that fitted plus the menu exceed the width.
                                // If the first button overflows and the menu alone is wider than
                                // the space, this gives -1 and every button is hidden.
                                startEdgeIndex = if ((tagContentWidth + initialWidth) > availableWidth) index - 1 else index
                            } else {
                                needMenu = true
                                startEdgeIndex = index
                            }
                    } else {
                        tagContentWidth += itemMeasureWidth
                    }
                }

            }
        }

        // Children from startEdgeIndex on are set GONE, and their OrderButton entries, in order,
        // form the menu list.
        menuButtonList.clear()
        for (i in 0 until childCount) {
            if (i < startEdgeIndex) {
                this.getChildAt(i)?.visibility = VISIBLE
            } else {
                this.getChildAt(i)?.visibility = GONE
                val currentButton = buttonList.getOrNull(i)
                currentButton?.let { menuButtonList.add(it) }
            }
        }

        btnMenu?.visibility = if (needMenu) VISIBLE else GONE

        // An exact height spec is used as given; otherwise the height is one button row plus
        // vertical padding.
        val measuredHeight = if (widthMode == MeasureSpec.EXACTLY) {
            viewHeight
        } else {
            childHeight + paddingTop + paddingBottom
        }

        setMeasuredDimension(viewWidth, measuredHeight)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        val childCount = lineViews.size
        // Placing starts at the right edge and moves left, so index 0 ends up rightmost; GONE
        // buttons take no space.
        var rowRight = width - paddingRight
        var childTop = paddingTop

        for (index in 0 until childCount) {
            getChildAt(index)?.run {
                if (this.visibility == GONE) return@run
                val layoutParams = layoutParams as MarginLayoutParams
                val childLeft = rowRight - layoutParams.rightMargin - measuredWidth
                this.layout(
                    childLeft,
                    childTop + layoutParams.topMargin,
                    rowRight - layoutParams.rightMargin,
                    childTop + measuredHeight + layoutParams.topMargin
                )
                rowRight -= (measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin)
            }
        }
        // The menu sits at the left and top padding; its params carry no margins, so those offsets
        // are zero.
        if (needMenu) btnMenu?.let {
            val layoutParams = it.layoutParams as MarginLayoutParams
            val childLeft = paddingLeft + layoutParams.leftMargin
            val childTop = paddingTop + layoutParams.topMargin
            val childRight = childLeft + it.measuredWidth
            val childBottom = childTop + it.measuredHeight
            btnMenu?.layout(childLeft, childTop, childRight, childBottom)
        }

    }

    fun addContents(contentList: List<OrderButton>) {

        // All views and state are cleared before rebuilding; overflow is worked out again on the
        // next measure.
        removeAllViews()
        btnMenu = null
        buttonList.clear()
        menuButtonList.clear()
        lineViews.clear()
        needMenu = false

        contentList.forEachIndexed { index: Int, content: OrderButton ->
            buttonList.add(content)
            makeContentTextView(content, index).also {
                addView(it, generateLayoutParams())
                lineViews.add(it)
            }
        }
        addMenuButton()
        requestLayout()
    }

    private fun makeContentTextView(content: OrderButton, index: Int): TextView {
        //构造型卡
        return TextView(context).apply {
            textSize = 12f
            setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            gravity = Gravity.CENTER_VERTICAL
            setLines(1)
            text = content.title
            isEnabled = content.enable
            setBackgroundResource(content.btnBackgroundRes)
            setTextColor(content.textColor)
            // Each button reports its btnType; textColor is applied as a color int, not a
            // resource.
            setOnClickListener {
                onOrderButtonClickListener?.onButtonClick(content.btnType)
            }
        }
    }

    private fun addMenuButton() {
        btnMenu = FrameLayout(context)
        val ivMenu = ImageView(context).apply {
            setImageResource(R.drawable.ic_order_menu)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        btnMenu?.setPadding(0, 0, marginWidth, 0)
        // The icon gets a 25f.px() by childHeight box; the right padding marginWidth widens the
        // menu and so counts in initialWidth during measuring.
        btnMenu?.addView(ivMenu, 25f.px(), childHeight)
        btnMenu?.setOnClickListener {
            ToastUtils.showShort("menu")
        }
        val layoutParams = MarginLayoutParams(
            LayoutParams.WRAP_CONTENT, childHeight
        )
        // The listener receives menuButtonList itself, holding the buttons chosen by the latest
        // measure pass.
        btnMenu?.setOnClickListener {
            onOrderButtonClickListener?.run {
                onMenuClick(menuButtonList)
            }
        }
        addView(btnMenu, layoutParams)
    }

    private fun addContentItemView(view: View, content: OrderButton, index: Int) {
        if (view !is TextView) return
        val tv: TextView = view
        tv.text = content.title
        tv.isEnabled = content.enable
        view.setBackgroundResource(content.btnBackgroundRes)
        tv.setTextColor(ContextCompat.getColor(context, content.textColor))
        addView(view, index, generateLayoutParams())
    }

    private fun updateContentData(oldView: View, content: OrderButton, index: Int) {
        if (oldView !is TextView) return
        val tv: TextView = oldView
        tv.text = content.title
        tv.isEnabled = content.enable
        oldView.setBackgroundResource(content.btnBackgroundRes)
        tv.setTextColor(ContextCompat.getColor(context, content.textColor))
    }

    private fun generateLayoutParams(): LayoutParams {
        // The left margin spaces each button from its left neighbour, and onMeasure adds it to
        // each button's width.
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, childHeight).apply { setMargins(16f.px(), 0, 0, 0) }
    }
}

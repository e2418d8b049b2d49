/*
 * Popup for picking one outer and one inner value from two string lists shown in a single
 * RecyclerView. The radio group swaps the RecyclerView between two adapters, and each adapter
 * keeps its own selectPosition, which a tap updates and redraws. Confirm dismisses and reports
 * both chosen strings. The popup slides vertically in and out over 200 ms.
 */
package com.melrinix.marketing.ui.source.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R

import razerdp.basepopup.BaseLazyPopupWindow
import razerdp.util.SimpleAnimationUtils

class ScreenColorSelectDialog(
    context: Context?,
    val outerList: List<String>,
    val innerList: List<String>,
    val defaultOuter: String? = null,
    val defaultInner: String? = null,
    val selectedListener: ((String, String) -> Unit)? = null,
) :
    BaseLazyPopupWindow(context) {

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_screen_select_color)
    }

    /**
     * These are fields so each list keeps its selection while the radio group swaps adapters.
     */
    private val mOuterAdapter = SimpleScreenAdapter()
    private val mInnerAdapter = SimpleScreenAdapter()

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        val recyclerView = contentView.findViewById<RecyclerView>(com.example.parallel_import_car.R.id.recyclerView)
        val group = contentView.findViewById<RadioGroup>(R.id.group_color)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mOuterAdapter
        // The outer button is checked before the change listener is attached, so this initial
        // check does not replace the already-set outer adapter.
        group.check(R.id.btn_outer)

        mOuterAdapter.setOnItemClickListener { _, _, position ->
            mOuterAdapter.selectPosition = position
            mOuterAdapter.notifyDataSetChanged()
        }
        // indexOf gives -1 when the default is absent, leaving nothing selected; this is set
        // before setList fills the adapter.
        defaultOuter?.let { mOuterAdapter.selectPosition = outerList.indexOf(it) }
        mOuterAdapter.setList(outerList)

        mInnerAdapter.setOnItemClickListener { _, _, position ->
            mInnerAdapter.selectPosition = position
            mInnerAdapter.notifyDataSetChanged()
        }
        defaultInner?.let { mInnerAdapter.selectPosition = innerList.indexOf(it) }
        mInnerAdapter.setList(innerList)
        group.setOnCheckedChangeListener { group, checkedId ->
            recyclerView.adapter =
                if (checkedId == R.id.btn_outer) mOuterAdapter else mInnerAdapter
        }

        contentView.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_ok).setOnClickListener {
            dismiss()
            // getOrNull turns -1 or any out-of-range position into null, so a list with no
            // selection reports "".
            selectedListener?.invoke(
                outerList.getOrNull(mOuterAdapter.selectPosition) ?: "",
                innerList.getOrNull(mInnerAdapter.selectPosition) ?: ""
            )
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // Animates from -height to 0, so the popup starts one full height above its resting place
        // and slides down.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-height, 0, 200)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0, -height, 200)
    }
}

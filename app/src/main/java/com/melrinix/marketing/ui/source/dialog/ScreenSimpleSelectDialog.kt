/*
 * Shows a fixed list of strings in a drop-down popup, marks the entry equal to default, and passes
 * the chosen string to selectedListener when the popup closes. A click stores the position in the
 * adapter and dismisses. onDismiss then reads that position back out of dataList.
 */
package com.melrinix.marketing.ui.source.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import razerdp.basepopup.BaseLazyPopupWindow
import razerdp.util.SimpleAnimationUtils

class ScreenSimpleSelectDialog(
    context: Context,
    val dataList: List<String>,
    val default: String? = null,
    val selectedListener: ((String) -> Unit)? = null
) : BaseLazyPopupWindow(context) {

    private val mAdapter = SimpleScreenAdapter()

    override fun onCreateContentView(): View = createPopupById(R.layout.dialog_screen_select_list)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val rv: RecyclerView = contentView.findViewById(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
            dismiss()
        }
        if (default != null) {
            // indexOf gives -1 when default is missing, so nothing is marked. With duplicates, the
            // first match is used; for example, "B" in ["A","B"] gives 1.
            mAdapter.selectPosition = dataList.indexOf(default)
        }
        mAdapter.setList(dataList)
    }

    override fun onDismiss() {
        super.onDismiss()
        // Indexing dataList works because the adapter was given this same list, so positions line
        // up.
        if (mAdapter.selectPosition != -1) {
            selectedListener?.invoke(dataList[mAdapter.selectPosition])
        }
    }

    override fun onCreateShowAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-height, 0, 200)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0, -height, 200)
    }
}

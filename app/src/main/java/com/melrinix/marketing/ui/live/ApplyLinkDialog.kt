/*
 * Shows a bottom-sheet list of AnchorInfo entries the user can pick from. The list given to the
 * constructor is loaded into the adapter once the view exists. A click on a child view in any row
 * first dismisses the dialog, then passes that row's AnchorInfo to onItemLinkStart. In onStart the
 * window and the design_bottom_sheet container are made transparent and the sheet is forced fully
 * expanded, so the layout's own background shows and the list opens at full height.
 */
package com.melrinix.marketing.ui.live

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.car.txlive.roomutil.commondef.AnchorInfo
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.live.adapter.ApplyLinkAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ui.BaseBottomDialog
import kotlinx.android.synthetic.main.dialog_apply_link.*

class ApplyLinkDialog(
    private val items: List<AnchorInfo>,
    private val onItemLinkStart: (AnchorInfo) -> Unit
) : BaseBottomDialog() {

    private val mAdapter = ApplyLinkAdapter()

    // Returning 0 supplies no theme resource of its own, replacing whatever theme BaseBottomDialog
    // would return.
    override fun getTheme(): Int {
        return 0;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_apply_link, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter.setList(items)
        rv_link.layoutManager = LinearLayoutManager(requireContext())
        rv_link.adapter = mAdapter

        // Only clicks on child views that the adapter registers reach here, and position indexes
        // into the items list set above.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val anchorInfo = mAdapter.getItem(position)
            dismiss()
            onItemLinkStart(anchorInfo)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // BottomSheetBehavior.from needs this container to carry a bottom-sheet behavior,
                // so the dialog must be a bottom-sheet dialog that contains design_bottom_sheet.
                val sheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
                sheet.background = ColorDrawable(Color.TRANSPARENT)
                BottomSheetBehavior.from(sheet).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }
}

/*
 * Shows a bottom sheet with a checkbox row for each string in items and, on confirm, passes the
 * checked ones to listener. The dialog and OrderFormalitiesAdapter share checkSet: child clicks
 * add or remove entries, and the adapter reads it on each bind. Cancel dismisses without calling
 * listener.
 */
package com.melrinix.marketing.ui.jzb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.jzb.adapter.OrderFormalitiesAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mx.draberex.ui.BaseBottomDialog

class OrderFormalitiesDialog(private val items: List<String>, private val listener: ((select:List<String>)->Unit)? = null) : BaseBottomDialog() {
    /**
     * The same instance is handed to the adapter; as a set, duplicate strings in items count once.
     */
    private val checkSet = hashSetOf<String>()
    private val adapter = OrderFormalitiesAdapter(checkSet)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_order_formalities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_cancel)
            .setOnClickListener {
                dismiss()
            }
        view.findViewById<TextView>(R.id.btn_ok)
            .setOnClickListener {
                // Confirm needs at least one checked row; otherwise only a toast shows and the
                // sheet stays open.
                if(checkSet.isEmpty()){
                    ToastUtils.showShort("请选择手续")
                }else{
                    dismiss()
                    // The list follows the set's hash order, not the order of items.
                    listener?.invoke(checkSet.toList())
                }
            }

        view.findViewById<RecyclerView>(R.id.rvContent).layoutManager = LinearLayoutManager(requireContext())
        view.findViewById<RecyclerView>(R.id.rvContent).adapter = adapter
        adapter.setList(items)

        // position indexes items because the adapter was filled from that list; the CheckBox has
        // already toggled, so its new state decides add or remove.
        adapter.setOnItemChildClickListener { _, view, position->
            val check = view as CheckBox
            if(check.isChecked){
                checkSet.add(items[position])
            }else{
                checkSet.remove(items[position])
            }
        }



    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val bottomSheet =
            dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // Opens the sheet fully on each start rather than at its collapsed peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED;
    }



}

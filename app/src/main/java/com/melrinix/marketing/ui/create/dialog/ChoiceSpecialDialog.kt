/*
 * Bottom-sheet dialog that lists specialDatas in a vertical RecyclerView for choosing several
 * entries, starting from selectedList. The adapter holds the working selection. OK dismisses and
 * hands that selection to onSelected, while Cancel dismisses without calling it, so the caller
 * keeps its own set.
 */
package com.melrinix.marketing.ui.create.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.mx.draberex.ui.BaseBottomDialog

class ChoiceSpecialDialog(
    val specialDatas: List<String>,
    val selectedList: Set<String>,
    val onSelected: (Set<String>) -> Unit
) :
    BaseBottomDialog() {

    /**
     * toHashSet gives the adapter its own mutable copy, so the caller's selectedList is not the
     * set the adapter works on. As a field, the adapter lives as long as this dialog instance, not
     * just its view.
     */
    private val mAdapter = SpecialTypeAdapter(specialDatas, selectedList.toHashSet())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choice_special_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnOK = view.findViewById<TextView>(R.id.btn_ok)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        btnCancel.setOnClickListener { dismiss() }
        btnOK.setOnClickListener {
            dismiss()
            // The caller receives whatever the adapter holds as selectedList when OK is tapped.
            onSelected(mAdapter.selectedList)
        }
    }
}

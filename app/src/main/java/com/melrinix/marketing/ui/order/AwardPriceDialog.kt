/*
 * Lets the user pick a tip amount from a three-column grid of preset amounts, or type another
 * amount, and hands the result to awardListener as an Int. Choosing a preset clears and hides the
 * typed field, and the other button clears the grid selection and shows that field, which keeps
 * the two inputs apart. The confirm button reads them in that order.
 */
package com.melrinix.marketing.ui.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order.adapter.AwardAdapter
import com.mx.draberex.ui.BaseDialog
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

/**
 * 打赏金额弹窗
 */
class AwardPriceDialog(val awardListener: (Int) -> Unit) : BaseDialog() {
    /**
     * Created in onViewCreated; confirm reads the chosen preset from it, so confirm must not run
     * before the view exists.
     */
    private lateinit var mAdapter: AwardAdapter
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.dialog_award_price, container, false)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter's callback re-enables the other button and clears and hides the typed field,
        // so stale typed text is not left behind once a preset is in use.
        mAdapter = AwardAdapter {
            requireView().findViewById<TextView>(R.id.btn_other).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_price).text = null
            requireView().findViewById<EditText>(R.id.et_price).setViewGone()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.btn_other).setOnClickListener {
            // Clears the grid selection and the typed text, so the custom amount starts from an
            // empty field.
            mAdapter.setNoSelect()
            requireView().findViewById<EditText>(R.id.et_price).text = null
            requireView().findViewById<EditText>(R.id.et_price).setViewVisible()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            confirm()
        }
    }

    private fun confirm() {
        // A preset takes priority, and the typed text is read only when the adapter returns an
        // empty string.
        var selectPrice = mAdapter.getSelectPrice()
        if (selectPrice.isEmpty()) {
            selectPrice = requireView().findViewById<EditText>(R.id.et_price).text.toString()
        }
        if (selectPrice.isEmpty()) {
            ToastUtils.showShort("请选择打赏金额")
            return
        }
        // The amount is parsed as a whole number, so "50" gives 50. Zero or negative values get
        // the same prompt as an empty entry, and the dialog stays open.
        val aw = selectPrice.toInt()
        if (aw <= 0) {
            ToastUtils.showShort("请选择打赏金额")
            return
        }
        // The dialog is dismissed before the listener runs, so the caller receives the amount
        // while the dialog is already closing.
        dismiss()
        awardListener(aw)
    }
}

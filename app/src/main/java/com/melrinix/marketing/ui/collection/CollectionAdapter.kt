package com.melrinix.marketing.ui.collection

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.adapter.BaseCarViewHolderOld

class CollectionAdapter :
    BaseQuickAdapter<CollectionBean, BaseCarViewHolderOld>(R.layout.item_collection) {

    init {
        // Registers the row check box and the copy button as child click views so their taps reach
        // the activity's child click listener.
        addChildClickViewIds(R.id.btn_check_item, R.id.btn_copy)
    }

    private var isEdit = false
    fun updateEdit(edit: Boolean) {
        isEdit = edit
        notifyDataSetChanged()
    }

    /**
     * The box is reset from the bean on every bind, because recycled holders would otherwise keep
     * another row's checked state.
     */
    override fun convert(holder: BaseCarViewHolderOld, item: CollectionBean) {
        val btnCheck = holder.getView<CheckBox>(R.id.btn_check_item)
        btnCheck.visibility = if (isEdit) View.VISIBLE else View.GONE
        btnCheck.isChecked = item.checked == true
        holder.bindSimpleCar(item.car)
        // bindSimpleCar hides the copy button; a favourite keeps it (CollectionActivity copies on it)
        holder.btnCopy.visibility = View.VISIBLE
    }
}

package com.melrinix.marketing.ui.create.adapter

import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.model.CreateCamera

/**
 * Shows camera entries, each with a check box and a cover loaded from its HLS output URL; taps on
 * either are reported as child clicks.
 */
class CreateCameraAdapter : BaseQuickAdapter<CreateCamera, BaseViewHolder>(R.layout.item_create_camera) {
    init {
        addChildClickViewIds(R.id.btn_check, R.id.iv_cover)
    }

    /**
     * Holds the data_id of the checked entry. Assigning it does not refresh any rows, so a check
     * box changes only when its row is rebound.
     */
    var checkedId: String = ""

    override fun convert(holder: BaseViewHolder, item: CreateCamera) {
        holder.getView<CheckBox>(R.id.btn_check).isChecked = (item.data_id == checkedId)
        Glide.with(context).load(item.data_hls_output_url).into(holder.getView<ImageView>(R.id.iv_cover))
    }
}

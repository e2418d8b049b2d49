/*
 * Binds CameraPort rows: the cover image, an address line built from province, city and dealer
 * address joined without separators, and the port name. Up to four action buttons then appear
 * according to the row's flags. renderButton shows or hides each button and returns 1 when it is
 * shown, so convert can count the visible buttons and pick one shared width. Clicks on the four
 * buttons are registered as child clicks, so the hosting screen handles them through the adapter's
 * child click listener.
 */
package com.melrinix.marketing.ui.camera.adapter

import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import android.widget.ImageView

class CameraPortAdapter : BaseQuickAdapter<CameraPort, BaseViewHolder>(R.layout.item_camera_port) {
    init {
        addChildClickViewIds(
            com.example.parallel_import_car.R.id.btn_whole,
            com.example.parallel_import_car.R.id.btn_outer,
            com.example.parallel_import_car.R.id.btn_inner,
            com.example.parallel_import_car.R.id.btn_source
        )
    }

    /**
     * Computed once when the adapter is built. For example, a 1080px screen at 3x density gives
     * 1080 - 84 = 996px, which is 249px per button for four and 332px otherwise.
     */
    private val screenWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(28f)
    private val fullBtnWidth = screenWidth / 4.0
    private val maxBtnWidth = screenWidth / 3.0
    override fun convert(holder: BaseViewHolder, item: CameraPort) {
        Glide.with(context)
            .load(item.data_cover_image_url)
            .error(R.drawable.img_placeholder_large)
            .placeholder(R.drawable.img_placeholder_large)
            .into(holder.getView<ImageView>(com.example.parallel_import_car.R.id.iv_cover))

        holder
            .setText(com.example.parallel_import_car.R.id.tv_address, item.data_province + item.data_city + item.data_dealer_address)
            .setText(R.id.tv_title, item.data_port_name)

        val btnWhole = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_whole)
        val btnOuter = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_outer)
        val btnInner = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_inner)
        val btnSource = holder.getView<TextView>(com.example.parallel_import_car.R.id.btn_source)

        var showCount = 0

        var showState: String? = item.data_is_full
        showCount += renderButton(showState, btnWhole)

        showState = item.data_is_out
        showCount += renderButton(showState, btnOuter)

        showState = item.data_is_in
        showCount += renderButton(showState, btnInner)

        // The source button has no flag field, so any non-empty dealer id maps to "1".
        showState = item.data_dealer_id
        if (showState.isNullOrEmpty()){
            showState = "0"

        }else{
            showState = "1"
        }

        showCount += renderButton(showState, btnSource)


        // All four buttons get the same width, including hidden ones, which take no space.
        if (showCount == 4){
            btnWhole.width = fullBtnWidth.toInt()
            btnOuter.width = fullBtnWidth.toInt()
            btnInner.width = fullBtnWidth.toInt()
            btnSource.width = fullBtnWidth.toInt()
        }else{
            btnWhole.width = maxBtnWidth.toInt()
            btnOuter.width = maxBtnWidth.toInt()
            btnInner.width = maxBtnWidth.toInt()
            btnSource.width = maxBtnWidth.toInt()
        }
    }

    /**
     * Only the exact string "1" shows the button, and "0", null or any other value hides it.
     */
    private fun renderButton(itemShow: String?, btn: TextView): Int {
        return if (itemShow == "1") {
            btn.setViewVisible()
            1
        } else {
            btn.setViewGone()
            0
        }
    }
}

/*
 * Fills each evaluation row with dealer name, parseEvaluationStr of data_man, date, car model and
 * content, and feeds the holder's nested image adapter; missing content or images hide their
 * views.
 */
package com.melrinix.marketing.ui.shop.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.order2.evaluate.parseEvaluationStr
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class ShopEvaluationAdapter : BaseQuickAdapter<ShopEvaluation, ShopEvaluationViewHolder>(R.layout.item_shop_evaluation) {
    override fun convert(holder: ShopEvaluationViewHolder, item: ShopEvaluation) {
        holder.setText(R.id.tv_shop, item.data_dealer_name)
        holder.setText(R.id.tv_eva, parseEvaluationStr(item.data_man))
        holder.setText(com.example.parallel_import_car.R.id.tv_date, item.data_created_time)
        holder.setText(R.id.tv_car, "交易车源：${item.data_model_name}")
        holder.setText(com.example.parallel_import_car.R.id.tv_content, item.data_content)
        holder.setGone(com.example.parallel_import_car.R.id.tv_content, item.data_content.isNullOrEmpty())
        // Cleared as well as hidden, since a recycled holder would otherwise keep the previous
        // row's images.
        if (item.data_image_url.isNullOrEmpty()) {
            holder.rvImage.setViewGone()
            holder.imgAdapter.setList(emptyList())
        } else {
            // For "a.jpg,b.jpg" the split below gives two images; a trailing comma adds an empty
            // string as a third item.
            holder.rvImage.setViewVisible()
            // Image URLs arrive as one comma-separated string
            holder.imgAdapter.setList(item.data_image_url.split(","))
        }
    }
}

/*
 * One entry of a sectioned list, holding dealer id, name and port space, marked as either a header
 * or an ordinary item.
 */
package com.melrinix.marketing.ui.camera.adapter

import com.chad.library.adapter.base.entity.SectionEntity

data class InnerCameraShop(
    val data_dealer_id: String,
    val data_dealer_name: String,
    val data_port_space: String,
    override val isHeader: Boolean = false
) : SectionEntity

/*
 * Carries one home screen payload; its list fields are non-null, while the four shortcut buttons
 * may be null and need checks before use.
 */
package com.melrinix.marketing.ui.home

import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.banner.BannerBean
import com.melrinix.marketing.ui.home.adapter.ArticleBean

/**
 * Both account flags are Strings rather than Booleans, so readers must compare their text values.
 */
data class HomeBean(
    val data_notice_count: Int,
    /**
     * 文章轮播数据
     */
    val data_article_list: List<ArticleBean>,
    /**
     * 轮播数据
     */
    val data_banner_list: List<BannerBean>,
    val data_brand_list: List<Brand>,
    val data_icon_list: List<HomeIcon>,
    /**
     * 平行车
     */
    val data_parallel_car_button: HomeIcon?,
    /**
     * 新能源汽车
     */
    val data_new_energy_car_button: HomeIcon?,
    /**
     * 优选
     */
    val data_preferred_button:HomeIcon?,
    /**
     * 自营
     */
    val data_selfSupport_button:HomeIcon?,
    /**
     * 是否是旧集著拜用户
     */
    val data_is_old_exist_jzb: String,
    /**
     * 判断当前账户能否登录集著拜
     */
    val data_is_jzb_mobile: String
)

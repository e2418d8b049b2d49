/*
 * Mutable holder for a store's authentication fields: name, province and city, address, shop
 * category, group, port, license and ID card image references, contact and salesperson phone.
 * createDefault builds a blank instance, and parseAuthContent then overwrites its fields in place
 * from an AuthContent.
 */
package com.melrinix.marketing.request

import com.melrinix.marketing.model.AuthContent

data class ReqAuth(
    /**
     * 门店名称
     */
    var dealerName: String,
    /**
     * 省
     */
    var province: String,

    /**
     * 市
     */
    var city: String,

    /**
     * 门店地址
     */
    var dealerAddress: String,

    /**
     * 商店类型
     */
    var shopCategory: String,

    /**
     * 商店类型id
     */
    var shopCategoryId: String,

    /**
     * 门店集团
     */
    var liveGroupId: String,

    /**
     * 归属港口
     */
    var portId: String,

    /**
     * 营业执照
     */
    var businessLicenseUrl: String,

    /**
     * 身份证正面
     */
    var idCardFront: String,

    /**
     * 身份证反面
     */
    var idCardBack: String,

    /**
     *联系人姓名
     */
    var contactName: String,

    /**
     * 拼接实际地址省市
     */
    var realProvinceCity: String,

    /**
     * 业务员手机号
     */
    var originatorPhone: String?,
) {

    /**
     * Copies AuthContent values into this instance in place. contactName is not assigned here, so
     * it keeps its current value.
     */
    fun parseAuthContent(content: AuthContent) {
        this.dealerName = content.data_dealer_name
        this.province = content.data_province
        this.city = content.data_city
        this.dealerAddress = content.data_dealer_address
        this.shopCategory = content.data_shop_category
        this.shopCategoryId = content.data_shop_category_id
        this.liveGroupId = content.data_live_group_id
        this.portId = content.data_port_id
        this.businessLicenseUrl = content.data_business_license_url
        this.idCardFront = content.data_id_card_front
        this.idCardBack = content.data_id_card_back
        // This field is non-null, so a null from the content is stored as "".
        this.realProvinceCity = content.data_real_province_city ?: ""
        // Assigned as is, so a null phone stays null.
        this.originatorPhone = content.data_originator_phone
    }

    companion object {
        /**
         * Every string starts empty and originatorPhone starts null, ready to be filled by
         * parseAuthContent.
         */
        fun createDefault(): ReqAuth {
            return ReqAuth(
                dealerName = "",
                province = "",
                city = "",
                dealerAddress = "",
                shopCategory = "",
                shopCategoryId = "",
                liveGroupId = "",
                portId = "",
                businessLicenseUrl = "",
                idCardFront = "",
                idCardBack = "",
                contactName = "",
                realProvinceCity = "",
                originatorPhone = null,
            )
        }
    }
}

package com.melrinix.marketing.model

/**
 * Car detail payload with every field held as a String, including prices, counts and flags, so any
 * arithmetic or comparison must parse first and handle blank or malformed values. Most yes/no
 * flags use 1 for no and 2 for yes, not 0 and 1, so a check like == "1" tests for the negative
 * case. The nullable fields (brand and series id, guide price, camera, exhibition hall, auth,
 * selling type, validity, parameter flag, created time, price type and its value) may be absent,
 * while the rest are declared non-null and every reader relies on that. Because this is a data
 * class, equals and hashCode cover all of these fields, including the image and contact lists.
 */
data class  CarDetailShow(
    val data_id: String,
    val data_copy_car_source_id: String, // 从哪个商家车源ID复制而来
    val data_is_pay: String,        // 1:已付款 2:未付款
    val data_image_list: List<String>,
    val data_price: String,// 车详情-车辆详情-左上角 车价格 格式：12.19
    val data_brand_name: String,       //品牌名 格式:奥迪
    val data_series_name: String,
    val data_model_name: String,//  车辆型号
    val data_brand_id: String?,   // 品牌id
    val data_series_id: String?, // 车系id
    val data_model_id: String,   // 车款id
    val data_source_region: String, //售卖地 格式：上海
    val data_external_color: String,// 外观颜色
    val data_interior_color: String, // 内饰颜色
    val data_cover_image_url: String, //封面图片
    val data_dealer_id: String,//经销商ID
    val data_emission_standard: String,// 排放标准 格式：国六b
    val data_sales_status: String,      // 销售状态  格式：1:现车 2:外地调车 3:预定车
    val data_date_in_production: String, //  上市时间
    val data_model_param_item: String,  //车辆型号 同数据字典中的车款选择关联 格式：【国6b】1.6L 无级变速
    val data_is_contrast: String,    //  车详情-车辆详情-是否允许配置参数对比  格式：1:否 2:是
    val data_is_collect: String,
    val data_share_image_url: String,
    val data_share_content: String,

    /**
     * 经销商信息
     */
    val data_dealer_cover_image_url: String,  //经销商封面图片
    val data_dealer_name: String,         //经销商名称
    val data_dealer_deal_amount: String,
    val data_is_camera: String?,    //车详情-车辆详情-是否有照相牌证 格式：1:否 2:是
    val data_shop_type: String,     //车详情-车辆详情-车商子类型 格式：1:二网 2:三网 3:四网 4:其他 5:公司级销售
    val data_high_percent: String, //车详情-车辆详情-是否高点 格式:1:否 2:是
    val data_business_phone_list: List<CarContact>,

    /**
     * 上牌信息
     */
    val data_formalities_comment: String, //车详情-车辆详情-车详情-上牌信息-费用备注 格式：无
    val data_status: String,//车详情-车辆详情-交易类型 格式：1:零售 2:批售
    val data_price_postfix: String, //车详情-车辆详情-左上角 车价格 格式：未包括牌证
    val data_price_prefix: String,//车详情-车辆详情-左上角  车价格 格式：买车前
    val data_remark: String,

    /**
     * 车详情-车辆信息-港口价，数据传给列表页-无指定港口场景时 车辆信息--港口价展示 港车源列表页-港口价展示
     */
    val data_is_show_port_car_list: String,  //车详情-车辆信息是否展示港口价 格式：1:否 2:是
    val data_port_price: String, //车详情-车辆信息-港口价 格式：123.50

    /**
     * 卖方草签订单付款码信息
     */
    val data_collection_account: String, // 车详情-账户信息-收款账号
    val data_collection_bank: String, //车详情-账户信息-收款银行 格式：广发银行
    val data_collection_company: String, //车详情-账户信息-收款公司
    val data_guide_price: String?,
    val data_is_exhibition_hall: String?, // 车详情-车辆详情-是否现车展厅车 格式：1:否 2:是
    val data_auth: String?,//车详情-车辆详情-是否签约经销商 格式：1:否 2:是
    val data_selling_vehicles: String?, //车详情-车辆详情-车辆性质 格式：1:优选车商店 2:平台自营车
    val data_order_formalities_comment_list: List<String>, //成交信息详情-成交信息-备注
    val data_frz_formalities_price_rate_list: List<String>,
    val data_payment_type: String,
    val data_sales_city: String,// 售卖区域 上海
    val data_car_location: String,//车辆区域

    val data_comment: String,// 车详情-车辆详情-车详情-上牌信息-费用备注 格式：无

    val data_frz_formalities_price_rate: String,  //手续费 格式：1.00
    val data_buyer_pay_earnest: String,
    val data_car_validity: String?, // 车辆有效期 格式：长期有效
    val data_car_amount: String, //当前供应车辆数 格式：0
    val data_is_item_parameter: String?, //车详情-车辆详情-车是否允许配置参数对比 格式：1:否 2:是
    val data_created_time: String?, //录车时间

    /**
     * 车辆价格类型
     */
    val data_price_type: String?,
    val data_price_type_value: String?,
    val data_dealer_city: String,
    val data_dealer_address: String,

    )

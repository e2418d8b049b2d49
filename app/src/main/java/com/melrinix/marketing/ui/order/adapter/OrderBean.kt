package com.melrinix.marketing.ui.order.adapter

import com.melrinix.marketing.widget.OrderButton
import com.melrinix.marketing.widget.OrderButtonType

data class OrderBean(
    val data_out_trade_no: String,//订单号
    val data_invoice_status: String,//发票状态   -1 发票过期 显示 开票日期已过  -2 未使用或已删除 不显示发票按钮  其余状态 未开发票 0 显示 开具发票  已开发票 1  展示 重开发票  已收货 2 展示 查看发票   20 21 状态均 展示 开票中
    val data_is_show_payment: String,//  是否显示 提交支付信息
    val data_is_show_cancel: String,//  是否显示 取消订单
    val data_is_show_pay_receipt_url: String,//  是否显示 查看支付凭证
    val data_is_update:String,//是否展示 修改实车信息 0 可以 1 不可以修改 -1 不可以修改不显示入口
    val data_title: String,//商品名称
    val data_order_type: String,//订单类型 1 定金  2 全款
    val data_price: String,//展示订单价格
    val data_currency: String,//货币单位
    val data_brand_name: String,
    val data_series_name: String,
    val data_model_name: String,
    val data_source_region: String,// 订单车型区域
    val data_external_color: String,// 外观颜色
    val data_interior_color: String,// 内饰颜色
    val data_car_type: String,// 1 现车  2 期车
    val data_source_type: String,// 1 国内 2 港口
    val data_is_platform_protection: Int,//是否投保平台保险 1 投保 0 未投保
    val data_cover_image_url: String,//订单封面
    val data_price_postfix: String,//评估价后缀
    val data_price_prefix: String,//评估价前缀
    val data_earnest: String,//保证金金额
    val data_customer_service_phone: String,//订单客服电话
    val data_sales_contact_phone: String,//销售联系电话

    var orderButtons: MutableList<OrderButton>?

    ){

    /**
     * 按钮处理
     */
    fun initButton(){
        // Rebuilt from scratch on every call, so calling twice never duplicates buttons; the order
        // of the checks below is the order buttons are added.
        orderButtons = mutableListOf()
        // The show flags compare against the string "1"; any other value, including empty, leaves
        // the button out.
        if (data_is_show_payment =="1"){
            orderButtons?.add(OrderButton("支付服务费",OrderButtonType.PAY,false))
        }
        if(data_is_show_cancel=="1"){
            orderButtons?.add(OrderButton("取消订单",OrderButtonType.CANCEL,false))
        }

        // Unlike the other flags, "-2" is the only value that hides the invoice button; every
        // status not matched below, including empty, still adds one.
        if (data_invoice_status != "-2") {

            val (content, isShowInvoice) = when (data_invoice_status) {
                "-1" -> Pair("开票日期已过", false)//白底 无功能
                "0" -> Pair("开具发票", true)// 高亮  可点击
                "1" -> Pair("重开发票", true)
                "2" -> Pair("查看发票", true)
                "20" -> Pair("开票中", false)
                "21" -> Pair("开票中", false)
                else -> Pair("重开发票", true)
            }
            // The third OrderButton argument is true only for "0", "1", "2" and unmatched
            // statuses; "-1", "20" and "21" add a button with false.
            orderButtons?.add(OrderButton(content,OrderButtonType.INVOICE,isShowInvoice))
        }


        if(data_is_show_pay_receipt_url=="1"){
            orderButtons?.add(OrderButton("支付凭证",OrderButtonType.RECEIPT,false))
        }


        // Any value but "-1" adds this button, so both "0" and "1" (not editable) show it, and so
        // does an empty string.
        if (data_is_update != "-1"){//0 可修改  1 不可修改
            orderButtons?.add(OrderButton("修改车辆信息",OrderButtonType.UPDATE,false))
        }

        // Only an empty string hides the contact buttons; a blank phone of spaces still adds one.
        if (data_sales_contact_phone.isNotEmpty()){
            orderButtons?.add(OrderButton("联系卖家",OrderButtonType.CALL_SHOP,false))
        }
        if (data_customer_service_phone.isNotEmpty()){
            orderButtons?.add(OrderButton("联系平台客服", OrderButtonType.CALL_SERVICE,false))
        }




    }
}

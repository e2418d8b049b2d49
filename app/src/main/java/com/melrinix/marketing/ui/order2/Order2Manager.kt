/*
 * Builds the action buttons shown for one order and carries out what those buttons do.
 * renderOrderButton reads OrderButtonExtra fields (payment method, viewer role, trade status and a
 * few flags) to pick labelled OrderButton2 entries. Each entry holds a lambda or action object
 * that calls a method below with the same context and order, and the list is handed to
 * OrderButtonGroup2 in reverse. Most of those methods dial a number, open a screen, show a
 * confirmation or payment dialog, or run an ApiOrder request tied to the activity's AutoDispose
 * scope that shows a loading dialog on subscribe and an error dialog on failure. Several success
 * paths post EventOrderInfo on MxGlobal.bus, and the object and PayJzbServiceResultCallback
 * implement PayResultCallBack to report payment outcomes with toasts.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context

import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqGetJzbPayEarnestAuthCode
import com.melrinix.marketing.ui.buy.CreateOrderActivity
import com.melrinix.marketing.ui.create.CarCreateType
import com.melrinix.marketing.ui.jzb.JzbInfoActivity
import com.melrinix.marketing.ui.order.AwardPriceDialog
import com.melrinix.marketing.ui.order.UpdateOrderCarActivity
import com.melrinix.marketing.ui.order2.dialog.OrderJzbPayDialog
import com.melrinix.marketing.ui.order2.dialog.OrderServicePayDialog
import com.melrinix.marketing.ui.order2.dialog.OrderSupervisionPayDialog
import com.melrinix.marketing.ui.order2.model.OrderButtonExtra
import com.melrinix.marketing.ui.order2.model.ReqJzbPayEarnest
import com.melrinix.marketing.ui.order2.model.ReqOrderId
import com.melrinix.marketing.widget.OnOrderButtonClickListener2
import com.melrinix.marketing.widget.OrderButton2
import com.melrinix.marketing.widget.OrderButtonGroup2
import com.melrinix.marketing.widget.showTipDialog
import com.melrinix.marketing.widget.showTitleDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxpay.PayResultCallBack
import com.fenvevan.mxpay.PayType
import com.fenvevan.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose

import org.jetbrains.anko.startActivity

/**
 * 处理订单操作和显示
 */
object Order2Manager : PayResultCallBack {
    /**
     * The choice has three levels: payment method (JZB_SOURCE id or anything else), then
     * data_view_user_type ("1" seller, "2" buyer, anything else is treated as operator only in the
     * non-JZB branch), then data_trade_order_status. Role-wide extras such as evaluation are
     * appended after the status switch. A status with no case adds nothing from the switch, and a
     * JZB order viewed with a role other than "1" or "2" ends with an empty list, which is still
     * passed to addContents. Every lambda captures this call's context and order, so a click acts
     * on the order as it was when rendered.
     */
    fun renderOrderButton(context: Context, groupView: OrderButtonGroup2, order: OrderButtonExtra) {
        // Append order matters: the list is reversed before display, so buttons added later here
        // end up earlier in the group.
        val orderButtons = mutableListOf<OrderButton2>()
        // Only an exact match with CarCreateType.JZB_SOURCE.id takes this branch; every other
        // value, including "OTHER", goes to the else branch below.
        if (order.data_order_payment_method == CarCreateType.JZB_SOURCE.id) {
            when (order.data_view_user_type) {
                "1" -> { //卖家
                    // Seller statuses for JZB orders; a status not listed here yields only the
                    // evaluation button, and only when data_is_comments is "2".
                    when (order.data_trade_order_status) {
                        "CANCEL" -> {
                            orderButtons.add(OrderButton2("联系买家", { jzbActionCallBuyer(context, order) }))
                        }
                        "DOUNIFIED" -> {
                            // For DOUNIFIED the seller gets four buttons, and only the last,
                            // confirm order, is highlighted; it goes through isJoinJzb before
                            // opening the confirmation screen.
                            orderButtons.add(OrderButton2("取消订单", { jzbActionCancelOrder(context, order) }))
                            orderButtons.add(OrderButton2(
                                "联系买家",
                                { jzbActionCallBuyer(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "上传合同",
                                { jzbActionUpdateContract(context, order) }
                            ))
                            // The highlighted style, textColor = -1 with the btn_order_detail_give
                            // background, marks in this file the button that moves the order
                            // forward (confirm, pay, unfreeze, agree, accept).
                            orderButtons.add(OrderButton2(
                                "确认订单",
                                { jzbActionConfirmOrder(order, context) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                        }
                        "REFUND" -> {
                            orderButtons.add(OrderButton2("联系买家", { jzbActionCallBuyer(context, order) }))
                        }
                        "WAIT_SALES_SERVICE_FEE" -> {
                            // Service-fee payment opens OrderServicePayDialog; the chosen pay type
                            // is then handed to payJzbService.
                            orderButtons.add(OrderButton2(
                                "支付服务费",
                                { jzbActionPayService(order, context) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                            orderButtons.add(OrderButton2(
                                "上传合同",
                                { jzbActionUpdateContract(context, order) }
                            ))
                            orderButtons.add(OrderButton2("联系买家",
                                { jzbActionCallBuyer(context, order) }))
                        }
                        "WAIT_BUYER_CONFIRM_SIGN_UP",
                        "SIGN_UP" -> {
                            // The show-price button appears only when data_is_price_hide is
                            // exactly "1"; any other value, including empty, hides it.
                            if ("1" == order.data_is_price_hide) {
                                orderButtons.add(OrderButton2(
                                    "显示价格",
                                    { showGroupBuyingPrice(context, order) }
                                ))
                            }
                            // WAIT_BUYER_CONFIRM_SIGN_UP and SIGN_UP share this branch, so the
                            // licence button shows in both; it does nothing when
                            // data_business_license_url is null.
                            orderButtons.add(OrderButton2("查看营业执照", { showBusinessLicense(order, context) }))
                        }
                        "WAIT_CONFIRM_PICK_UP_CAR" -> {
                            orderButtons.add(OrderButton2(
                                "上传合同",
                                { jzbActionUpdateContract(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "联系买家",
                                { jzbActionCallBuyer(context, order) }
                            ))
                        }
                        "WAIT_PAY_EARNEST" -> {
                            orderButtons.add(OrderButton2("联系买家", { jzbActionCallBuyer(context, order) }))
                            orderButtons.add(OrderButton2("上传合同", { jzbActionUpdateContract(context, order) }))
                        }
                        "SUCCESS" -> {
                            orderButtons.add(OrderButton2(
                                "上传合同",
                                { jzbActionUpdateContract(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "联系买家",
                                { jzbActionCallBuyer(context, order) }
                            ))
                        }
                        "WAIT_SALES_ASK_UNFROZEN" -> {
                            // Unfreezing runs the ApiOrder request directly on click, with no
                            // confirmation dialog in between.
                            orderButtons.add(OrderButton2(
                                "解冻定金金额",
                                { jzbActionGetEarnest(order, context) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                            orderButtons.add(OrderButton2(
                                "上传合同",
                                { jzbActionUpdateContract(context, order) }
                            ))
                            orderButtons.add(OrderButton2("联系买家",
                                { jzbActionCallBuyer(context, order) }))
                        }
                        "WAIT_SALES_CONFIRM_REFUND" -> {
                            // Agreeing to a refund asks for confirmation first and only then runs
                            // PassRefundAction.
                            orderButtons.add(OrderButton2(
                                "同意退定金",
                                { jzbActionPassRefund(order, context) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                            orderButtons.add(OrderButton2(
                                "联系买家",
                                { jzbActionCallBuyer(context, order) }
                            ))
                        }
                    }
                    //通用
                    if (order.data_is_comments == "2") {
                        // Sellers see evaluation when data_is_comments is "2" and get
                        // EvaluateClientAction; buyers check "1" on the same field and get
                        // EvaluateShopAction, so one value never shows both.
                        orderButtons.add(OrderButton2(
                            "评价",
                            EvaluateClientAction(context, order),
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give
                        ))
                    }
                }
                "2" -> { //买家
                    // Buyer statuses for JZB orders mirror the seller list, with contact-seller
                    // instead of contact-buyer and different advancing actions.
                    when (order.data_trade_order_status) {
                        "CANCEL" -> {
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                        }
                        "DOUNIFIED" -> {
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "取消订单",
                                { jzbActionCancelOrder(context, order) }
                            ))
                        }
                        "REFUND" -> {
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                        }
                        "WAIT_SALES_SERVICE_FEE" -> {
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                        }
                        "WAIT_BUYER_CONFIRM_SIGN_UP" -> {
                            // Joining the group purchase first passes isJoinJzb; if JZB is not
                            // opened, the user gets a toast or the JzbInfoActivity screen instead
                            // of CreateOrderActivity.
                            orderButtons.add(OrderButton2(
                                "确定参与团购",
                                { confirmGroupOrder(order, context) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                        }
                        "WAIT_CONFIRM_PICK_UP_CAR" -> {
                            // Confirming pick-up shows a titled dialog whose confirm button runs
                            // CompleteJzbOrderAction; nothing is sent until the user confirms.
                            orderButtons.add(OrderButton2("确认提车",
                                { jzbActionCompleteOrder(context, order) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give))
                            orderButtons.add(OrderButton2(
                                "申请退定金",
                                { jzbActionApplyRefundEarnest(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                        }
                        "WAIT_PAY_EARNEST" -> {
                            // This earnest payment opens OrderJzbPayDialog with true and an empty
                            // third argument; the non-JZB buyer path at WAIT_PAY_EARNEST uses
                            // showPayEarnestDialog with false and the logistics fee instead.
                            orderButtons.add(OrderButton2(
                                "确定支付定金", { jzbActionPayEarnestStart(context, order) },
                                textColor = -1,
                                backgroundRes = R.drawable.btn_order_detail_give
                            ))
                            orderButtons.add(OrderButton2(
                                "联系卖家",
                                { jzbActionCallShop(context, order) }
                            ))
                            orderButtons.add(OrderButton2(
                                "取消订单",
                                { jzbActionCancelOrder(context, order) }
                            ))
                        }
                        "SUCCESS" -> {
                            orderButtons.add(OrderButton2("联系卖家", { jzbActionCallShop(context, order) }))
                        }
                        "WAIT_SALES_CONFIRM_REFUND" -> {
                            orderButtons.add(OrderButton2("联系卖家", { jzbActionCallShop(context, order) }))
                        }
                        "WAIT_SALES_ASK_UNFROZEN" -> {
                            orderButtons.add(OrderButton2("联系卖家", { jzbActionCallShop(context, order) }))
                        }
                    }
                    //通用
                    if (order.data_is_comments == "1") {
                        // Same field as the seller check above but a different value and action
                        // class.
                        orderButtons.add(OrderButton2(
                            "评价",
                            EvaluateShopAction(context, order),
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give
                        ))
                    }
                }
            }
        } else {
            // In the non-JZB flow the seller always gets contact-buyer first, before any
            // status-specific buttons.
            if (order.data_view_user_type == "1") {//卖家
                addCommonBtn(context, orderButtons, "联系买家", order)
                // The view-receipt button shares UpdateReceiptAction with upload-receipt; only the
                // label differs. It is added only for a non-empty data_pay_receipt_url.
                if (order.data_pay_receipt_url.isNotEmpty()) {
                    addCommonBtn(context, orderButtons, "查看凭证", order)
                }
                // data_is_update "1" gives an active edit button, "0" a greyed one with a no-op
                // lambda, and any other value no button at all.
                if (order.data_is_update == "1") {
                    orderButtons.add(OrderButton2("修改车辆信息", { updateOrderCarInfo(context, order) }))
                } else if (order.data_is_update == "0") {
                    orderButtons.add(OrderButton2("修改车辆信息", {}, textColor = "#999999".color()))
                }
                // Most seller statuses add contact-operator and upload-contract-invoice through
                // addCommonBtn, plus at most one highlighted action.
                when (order.data_trade_order_status) {
                    "DOUNIFIED" -> {
                        orderButtons.add(OrderButton2("取消订单", { cancelOrder(context, order) }))
                        orderButtons.add(OrderButton2("确认订单",
                            { confirmOrder(order, context) },
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_IMPORT_CAR" ->  { //"运营商收车中"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "WAIT_BUYER_IMPORT_CAR" -> { //"买家确认收车"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                    }
                    "WAIT_BUYER_CONFIRM_SIGN_UP", //"待买家确认签约"
                    "SIGN_UP" -> {
                        // Same show-price rule as in the JZB seller branch: only when
                        // data_is_price_hide is "1".
                        if ("1" == order.data_is_price_hide) {
                            orderButtons.add(OrderButton2(
                                "显示价格",
                                { showGroupBuyingPrice(context, order) }))
                        }
                        orderButtons.add(OrderButton2("查看营业执照", { showBusinessLicense(order, context) }))
                    }
                    "WAIT_PAY_EARNEST" -> { //"待支付定金"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "WAITING_RECEIPT" -> { //"等待上传凭证"
                        addCommonBtn(context, orderButtons, "上传凭证", order)
                    }
                    "WAIT_PAY_BALANCE" -> { //"等待支付余款"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "WAIT_SALES_EXPORT_CAR" -> { //"卖家交车中"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        // Releasing the car asks for confirmation, then runs SaleExportCarAction.
                        orderButtons.add(OrderButton2("确认放车", { saleExportCar(context, order) },
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_EXPORT_CAR" -> { //"运营商交车中"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                    }
                    "WAIT_BUYER_CONFIRM_FORMALITIES" -> { //"移交手续阶段-确认手续"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> { //"运营商确认手续中"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "WAIT_SALES_ASK_UNFROZEN_BALANCE" -> { //"卖家申请解冻余款"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        // Applying to unfreeze the balance sends the request immediately, with no
                        // confirmation dialog.
                        orderButtons.add(OrderButton2("申请解冻余款", { salesAskUnfrozenBalance(context, order) },
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give
                        ))
                    }
                    "WAIT_SALES_ASK_SEND_BACK" -> { //"卖家申请运回车辆"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        // Requesting the car be sent back asks for confirmation first, then runs
                        // SalesAskSendBackAction.
                        orderButtons.add(OrderButton2("申请运回车辆",
                            { salesAskSendBack(context, order) },
                            textColor = -1,
                            backgroundRes = R.drawable.btn_order_detail_give
                        ))
                    }
                    "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR" -> { //"卖家确认收车"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        orderButtons.add(OrderButton2("确认收车", { salesConfirmImportBackCar(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_SALES_PAY_SUP_FEE" -> { //"待卖家支付监管费"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        // Supervision-fee payment opens OrderSupervisionPayDialog and routes the
                        // chosen type to paySupervisionFee with this order's trade number.
                        orderButtons.add(OrderButton2("支付监管费", { payOrderSupervision(order, context) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_SALES_ASK_UNFROZEN" -> { //"申请解冻车款"
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        orderButtons.add(OrderButton2("申请解冻车款", { salesAskUnfrozen(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                    }
                    "SUCCESS" -> {//交易完成
                        // payment_method is checked again inside the non-JZB branch: "OTHER" gets
                        // only the invoice button, while every other method also gets
                        // contact-operator and upload-contract-invoice.
                        if (order.data_order_payment_method == "OTHER") {
                            orderButtons.add(OrderButton2("开具服务费发票", OpenServiceFeeInvoiceAction(context, order)))
                        } else {
                            addCommonBtn(context, orderButtons, "联系运营商", order)
                            addCommonBtn(context, orderButtons, "上传合同发票", order)
                            orderButtons.add(OrderButton2("开具服务费发票", OpenServiceFeeInvoiceAction(context, order)))
                        }
                    }
                    "WAIT_BUYER_ASK_REFUND_EARNEST", //待买家申请退定金
                    "WAIT_FINANCE_AUTH_REFUND_EARNEST" -> { //财务正在审核退定金
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "上传合同发票", order)
                        // Both refund-earnest statuses share this branch and add the same
                        // supervision-fee button as WAIT_SALES_PAY_SUP_FEE.
                        orderButtons.add(OrderButton2("支付监管费", { payOrderSupervision(order, context) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "CLOSED" -> {//交易关闭
                        // A closed order shows only the invoice button from this switch; the
                        // common buttons below may still be added.
                        orderButtons.add(OrderButton2("开具服务费发票", OpenServiceFeeInvoiceAction(context, order)))
                    }
                }

                //common
                if (order.data_is_show_added_value == "1") {
                    // The value-added button is added for sellers and buyers when
                    // data_is_show_added_value is "1"; the operator branch never adds it.
                    orderButtons.add(OrderButton2("增值服务", OpenValueAddedAction(context, order)))
                }
                if (order.data_is_comments == "2") {
                    orderButtons.add(OrderButton2(
                        "评价",
                        EvaluateClientAction(context, order),
                        textColor = -1,
                        backgroundRes = R.drawable.btn_order_detail_give
                    ))
                }

            } else if (order.data_view_user_type == "2") { //买家
                // This check runs before contact-seller is added, so after reversal the join
                // button ends up after contact-seller; the status switch below has no case for it.
                if (order.data_trade_order_status == "WAIT_BUYER_CONFIRM_SIGN_UP") {
                    //待买家确认签约
                    orderButtons.add(OrderButton2("确定参与团购",
                        { confirmGroupOrder(order, context) },
                        textColor = -1,
                        backgroundRes = R.drawable.btn_order_detail_give))
                }
                // Buyers in the non-JZB flow always get contact-seller, whatever the status.
                addCommonBtn(context, orderButtons, "联系卖家", order)
                // DOUNIFIED, CANCEL and CLOSED are listed only to add nothing; unlisted statuses
                // behave the same.
                when (order.data_trade_order_status) {
                    "DOUNIFIED" -> {

                    }
                    "WAIT_OPERATOR_IMPORT_CAR" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        // View-contract-invoice may add nothing: addCommonBtn skips it when
                        // data_sales_contract_image_url is empty.
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_BUYER_IMPORT_CAR" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                        orderButtons.add(OrderButton2("确认收车", { buyerImportCar(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                    }
                    "WAIT_BUYER_CONFIRM_FORMALITIES" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                        orderButtons.add(OrderButton2("确认收到手续", { buyerConfirmFormalities(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_SALES_PAY_SUP_FEE" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_SALES_ASK_SEND_BACK" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_SALES_EXPORT_CAR" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_OPERATOR_EXPORT_CAR" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_PAY_EARNEST" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        // The cast requires the rendering context to be a BaseActivity; any other
                        // Context makes the click throw ClassCastException.
                        orderButtons.add(OrderButton2("支付定金", { showPayEarnestDialog(order, context as BaseActivity) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_PAY_BALANCE" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                        // Paying the final balance is bound to an OpenPayFinalAction built from
                        // this context and order.
                        orderButtons.add(OrderButton2("支付尾款", OpenPayFinalAction(context, order), textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_BUYER_ASK_REFUND_EARNEST" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                        // Asking for the earnest back shows a confirmation, then runs
                        // BuyerAskRefundEarnestAction.
                        orderButtons.add(OrderButton2("申请退回定金", { buyerAskRefundEarnest(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_FINANCE_AUTH_REFUND_EARNEST" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                        // Highlighted but inert: the lambda is empty, so the button only shows the
                        // waiting state.
                        orderButtons.add(OrderButton2("等待财务审核", {}, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_SALES_ASK_UNFROZEN" -> { // 待卖家申请解冻
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "WAIT_SALES_ASK_UNFROZEN_BALANCE" -> {
                        addCommonBtn(context, orderButtons, "联系运营商", order)
                        addCommonBtn(context, orderButtons, "查看合同发票", order)
                    }
                    "SUCCESS" -> { //买卖成功
                        // With payment method "OTHER" a finished order shows only the
                        // contract-invoice view (if the URL is non-empty); other methods also get
                        // contact-operator.
                        if (order.data_order_payment_method == "OTHER") {
                            addCommonBtn(context, orderButtons, "查看合同发票", order)
                        } else {
                            addCommonBtn(context, orderButtons, "联系运营商", order)
                            addCommonBtn(context, orderButtons, "查看合同发票", order)
                        }
                    }
                    "CANCEL", //买卖取消
                    "CLOSED" -> {//买卖关闭

                    }
                }

                //通用
                if (order.data_pay_receipt_url.isNotEmpty()) {
                    // Buyers get view-receipt after the status buttons, and sellers before them,
                    // so the relative position differs by role.
                    addCommonBtn(context, orderButtons, "查看凭证", order)
                }
                if (order.data_is_show_added_value == "1") {
                    orderButtons.add(OrderButton2("增值服务", OpenValueAddedAction(context, order)))
                }
                // Buyer evaluation needs data_is_comments "1", unlike the seller's "2".
                if (order.data_is_comments == "1") {
                    orderButtons.add(OrderButton2(
                        "评价",
                        EvaluateShopAction(context, order),
                        textColor = -1,
                        backgroundRes = R.drawable.btn_order_detail_give
                    ))
                }
            } else { //运营商
                // Any data_view_user_type other than "1" or "2" lands here, and gets contact-buyer
                // and contact-seller before at most one confirm action.
                addCommonBtn(context, orderButtons, "联系买家", order)
                addCommonBtn(context, orderButtons, "联系卖家", order)
                when (order.data_trade_order_status) {
                    "WAIT_OPERATOR_IMPORT_CAR" -> {
                        orderButtons.add(OrderButton2("确认收车", { operatorImportCar(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_EXPORT_CAR" -> {
                        orderButtons.add(OrderButton2("确认交车", { operatorExportCar(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_CONFIRM_FORMALITIES" -> {
                        // Confirming the formalities handover is bound to
                        // OpenOperatorConfirmFormalitiesAction rather than a confirm dialog built
                        // here.
                        orderButtons.add(OrderButton2("确认移交手续", OpenOperatorConfirmFormalitiesAction(context, order), textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                    "WAIT_OPERATOR_CONFIRM_SEND_BACK" -> {
                        orderButtons.add(OrderButton2("确认车辆运回", { operatorConfirmSendBack(context, order) }, textColor = -1, backgroundRes = R.drawable.btn_order_detail_give))
                    }
                }
            }
        }
        // Example: the JZB seller DOUNIFIED list [cancel, contact buyer, upload contract, confirm]
        // is passed as [confirm, upload contract, contact buyer, cancel], so the highlighted
        // button added last comes first.
        groupView.addContents(orderButtons.reversed())
        // Visible buttons run their own lambda; the listener lists the overflow buttons in a menu
        // and runs the chosen one's lambda, so each button's action is fixed when it is built.
        groupView.setOrderClickListener(OrderButtonMenuListener(context))
    }

    /**
     * 联系买家
     */
    internal fun jzbActionCallBuyer(context: Context, order: OrderButtonExtra) {
        // getDialIntent opens the dialer with the buyer's number filled in; it does not place the
        // call. An empty number opens the dialer with nothing filled in.
        context.startActivity(IntentUtils.getDialIntent(order.data_buy_contact_phone))
    }

    /**
     * 联系卖家
     */
    private fun jzbActionCallShop(context: Context, order: OrderButtonExtra) {
        // Same as jzbActionCallBuyer but uses the seller contact phone.
        context.startActivity(IntentUtils.getDialIntent(order.data_sales_contact_phone))
    }

    /**
     * 确认订单
     */
    internal fun jzbActionConfirmOrder(order: OrderButtonExtra, context: Context) {
        // Opens the JZB confirmation screen only if isJoinJzb returns true; otherwise isJoinJzb
        // has already shown a toast or opened JzbInfoActivity.
        if (isJoinJzb(order, context)) {
            ConfirmJzbOrderInfoActivity.start(
                context,
                order.data_out_trade_no,
                order.data_car_type,
                order.data_earnest,
                order.data_pick_up_car_last_time
            )
        }
    }

    /**
     * 取消订单
     */
    private fun jzbActionCancelOrder(context: Context, order: OrderButtonExtra) {
        // Non-BaseActivity contexts silently do nothing, because showTipDialog is an extension on
        // BaseActivity; the same guard appears in every confirm-dialog method below.
        if (context is BaseActivity) {
            context.showTipDialog("确定取消订单吗?", confirm = CancelJzbOrderAction(order, context))
        }
    }

    /**
     * 上传合同
     */
    internal fun jzbActionUpdateContract(context: Context, order: OrderButtonExtra) {
        OrderJzbContractActivity.start(
            context,
            order.data_out_trade_no,
            order.data_sales_contract_image_url
        )
    }

    /**
     * 确认支付定金
     */
    private fun jzbActionPayEarnestStart(context: Context, order: OrderButtonExtra) {
        // The dialog result goes to JzbPayEarnestStartAction; this method itself sends no request.
        // The cast requires a BaseActivity context.
        OrderJzbPayDialog(
            true,
            order.data_buyer_pay_earnest,
            "",
            payCallback = JzbPayEarnestStartAction(order, context)
        )
        .show((context as BaseActivity).supportFragmentManager, "pay_earnest")
    }

    /**
     * 支付定金 - 网络请求
     */
    internal fun jzbActionPayEarnest(req: ReqGetJzbPayEarnestAuthCode, activity: BaseActivity) {
        // The request is bound to the activity's AutoDispose scope, so it is disposed when that
        // scope ends and the consumers do not run on a torn-down activity.
        ApiOrder.getJzbPayEarnestAuthCode(req).parseHttp()
            .toMain()
            .doOnSubscribe {
                // The loading dialog appears when the subscription starts; JzbPayEarnestConsumer
                // and JzbPayEarnestErrorConsumer receive the activity to handle the rest.
                activity.showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe(JzbPayEarnestConsumer(activity, req), JzbPayEarnestErrorConsumer(activity))
    }

    /**
     * 申请退定金
     */
    private fun jzbActionApplyRefundEarnest(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // The title dialog's confirm action is ApplyRefundEarnestAction; cancelling sends
            // nothing.
            context.showTitleDialog("确定申请退定金", "申请退定金需卖家同意",
                "确定", "取消",
                ApplyRefundEarnestAction(order, context))
        }
    }

    /**
     * 确认提车
     */
    private fun jzbActionCompleteOrder(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // The confirm button runs CompleteJzbOrderAction; the dialog text states the seller
            // then receives the earnest.
            context.showTitleDialog("确认完成交易", "是否确认交易完成，确认后卖家可收到定金",
                "确认完成交易", "取消",
                CompleteJzbOrderAction(order, context))
        }
    }

    /**
     * 支付服务费
     */
    internal fun jzbActionPayService(order: OrderButtonExtra, context: Context) {
        // The dialog gets the earnest amount and trade number; the chosen pay type reaches
        // payJzbService. Both casts need a BaseActivity context.
        OrderServicePayDialog(
            order.data_earnest,
            order.data_out_trade_no,
            payTypeListener = { type -> payJzbService(type, order, context as BaseActivity) }
        ).show((context as BaseActivity).supportFragmentManager, "payService")
    }

    /**
     * 解冻定金金额
     */
    internal fun jzbActionGetEarnest(order: OrderButtonExtra, context: Context) {
        if (context is BaseActivity) {
            // parseIgnoreResult is used because only success or failure matters here, not a
            // response body.
            ApiOrder.applyJzbEarnestUnfrozen(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    context.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    // On success the loading dialog is dismissed and EventOrderInfo is posted on
                    // MxGlobal.bus for any subscribers to that event; on failure handlerErrorInfo
                    // turns the throwable into the text of the error dialog.
                    context.dismissDialog()
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.showErrorDialog(it.handlerErrorInfo())
                })
        }
    }

    /**
     * 同意退定金
     */
    internal fun jzbActionPassRefund(order: OrderButtonExtra, context: Context) {
        if (context is BaseActivity) {
            context.showTipDialog("是否同意退定金?", confirm = PassRefundAction(order, context))
        }
    }

    /**
     * 支付监管费
     */
    private fun payOrderSupervision(order: OrderButtonExtra, context: Context) {
        // Only the trade number goes to the dialog; the chosen type and the same trade number are
        // passed on to paySupervisionFee.
        OrderSupervisionPayDialog(
            order.data_out_trade_no,
            payTypeListener = { type -> paySupervisionFee(type, order.data_out_trade_no, context as BaseActivity) }
        ).show((context as BaseActivity).supportFragmentManager, "pay")
    }

    /**
     * 查看营业执照
     */
    internal fun showBusinessLicense(order: OrderButtonExtra, context: Context) {
        // A null licence URL does nothing; otherwise ImagePagerActivity opens with a one-image
        // list starting at index 0.
        order.data_business_license_url?.let {
            ImagePagerActivity.startActivity(context, arrayListOf(it), 0)
        }
    }

    /**
     * 确认订单
     */
    private fun confirmOrder(order: OrderButtonExtra, context: Context) {
        // Non-JZB confirmation passes earnest, car type, car amount and buyer earnest, but only
        // after isJoinJzb passes; that check returns true for any method other than JZB_SOURCE.
        if (isJoinJzb(order, context)) {
            ConfirmOrderInfoActivity.start(context,
                order.data_out_trade_no,
                order.data_earnest, order.data_car_type,
                order.data_car_amount,
                order.data_buyer_pay_earnest)
        }
    }

    /**
     * 确认参与团购
     */
    internal fun confirmGroupOrder(order: OrderButtonExtra, context: Context) {
        // CreateOrderActivity.startGroupBuying receives only the trade number.
        if (isJoinJzb(order, context)) {
            CreateOrderActivity.startGroupBuying(context, order.data_out_trade_no)
        }
    }

    /**
     * 修改车辆信息
     */
    private fun updateOrderCarInfo(context: Context, order: OrderButtonExtra) {
        // Opens UpdateOrderCarActivity with the trade number; only the active edit button
        // (data_is_update "1") reaches here.
        UpdateOrderCarActivity.start(context, order.data_out_trade_no)
    }

    internal fun showPayEarnestDialog(order: OrderButtonExtra, activity: BaseActivity) {
        // Requires a passed isJoinJzb check; the dialog's result goes to PayEarnestAccountCallback
        // with this order and activity.
        if (isJoinJzb(order, activity)) {
            OrderJzbPayDialog(false, order.data_buyer_pay_earnest, order.data_logistics_fees,
                payCallback = PayEarnestAccountCallback(order, activity))
                .show(activity.supportFragmentManager, "pay_earnest")
        }
    }

    /**
     * 检查，见证宝意向订单是否加入见证宝
     */
    private fun isJoinJzb(order: OrderButtonExtra, context: Context): Boolean {
        // Returns false only when the payment method is JZB_SOURCE and neither data_is_open_gs_jzb
        // nor data_is_open_gr_jzb is "1". With AppHolder.user null, both safe calls give null,
        // null != "1" holds, so a JZB order counts as not opened and JzbInfoActivity is launched.
        return if (order.data_order_payment_method == CarCreateType.JZB_SOURCE.id
            && AppHolder.user?.data_is_open_gs_jzb != "1"
            && AppHolder.user?.data_is_open_gr_jzb != "1") {
            //企业和个人都没有开通见证宝
            if (AppHolder.user?.data_dealer_type == "DEALER_CONTACT") {
                // Sub-accounts (data_dealer_type "DEALER_CONTACT") only get a toast; every other
                // dealer type, or a null user, is sent to JzbInfoActivity.
                ToastUtils.showShort("请联系主账号开通见证宝")
            } else {
                context.startActivity<JzbInfoActivity>()
            }
            // false stops the caller before it opens any confirm or pay screen.
            false
        } else true
    }

    /**
     * 支付定金
     */
    internal fun payEarnest(req: ReqJzbPayEarnest, activity: BaseActivity) {
        // Result handling is in PayEarnestResult, which receives both the activity and the
        // original request; errors show an error dialog built from handlerErrorInfo.
        ApiOrder.orderJzbPayEarnest(req).parseHttp().toMain()
            .doOnSubscribe {
                activity.showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
            .subscribe(PayEarnestResult(activity, req), {
                activity.showErrorDialog(it.handlerErrorInfo())
            })
    }

    /**
     * 奖励金额弹窗
     */
    private fun payAwardWx(id: String, activity: BaseActivity) {
        // Shows AwardPriceDialog whose action is a PayAwardWxAction for the given id and activity.
        AwardPriceDialog(PayAwardWxAction(id, activity)).show(activity.supportFragmentManager, "award")
    }

    /**
     * 支付监管费
     */
    internal fun paySupervisionFee(type: String, orderId: String, activity: BaseActivity) {
        // Only the exact string "ALIPAY" takes the Alipay request; every other type, including
        // empty, goes to the WeChat request below.
        if (type == "ALIPAY") {
            // The request body is a map of payType and outTradeNo; the response goes to
            // SupervisionFeeAliPayConsumer.
            ApiOrder.paySupervisionAli(mapOf("payType" to type, "outTradeNo" to orderId))
                .parseHttp()
                .toMain()
                .doOnSubscribe {
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe(SupervisionFeeAliPayConsumer<Any>(activity), {
                    activity.showErrorDialog(it.handlerErrorInfo())
                })
        } else {
            // The WeChat request also sends spbillCreateIp, taken from
            // NetworkUtils.getIPAddress(true), the device's IPv4 address.
            ApiOrder.paySupervisionWx(mapOf("payType" to type, "outTradeNo" to orderId, "spbillCreateIp" to NetworkUtils.getIPAddress(true)))
                .parseHttp()
                .map(SupervisionFeeWxPayReqMapper)
                .toMain()
                .doOnSubscribe {
                    // SupervisionFeeWxPayReqMapper converts the parsed response before the
                    // main-thread step, so SupervisionFeeWxPayConsumer gets the mapped value.
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe(SupervisionFeeWxPayConsumer<Any>(activity), {
                    activity.showErrorDialog(it.handlerErrorInfo())
                })
        }
    }


    internal fun payJzbService(type: String, order: OrderButtonExtra, activity: BaseActivity) {
        // Same split as paySupervisionFee: "ALIPAY" goes to the Alipay endpoint, anything else to
        // WeChat with the device IPv4 address.
        if (type == "ALIPAY") {
            ApiOrder.payJzbOrderServiceAli(mapOf("payType" to type, "outTradeNo" to order.data_out_trade_no))
                .parseHttp()
                .toMain()
                .doOnSubscribe {
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe(PayJzbAliPay(activity, order), {
                    activity.showErrorDialog(it.handlerErrorInfo())
                })
        } else {
            // PayJzbWxRequest maps the parsed response before it reaches PayJzbWxPay.
            ApiOrder.payJzbOrderServiceWx(mapOf("payType" to type, "outTradeNo" to order.data_out_trade_no, "spbillCreateIp" to NetworkUtils.getIPAddress(true)))
                .parseHttp()
                .map(PayJzbWxRequest)
                .toMain()
                .doOnSubscribe {
                    activity.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(activity.scopeProvider))
                .subscribe(PayJzbWxPay(activity, order), {
                    activity.showErrorDialog(it.handlerErrorInfo())
                })
        }
    }

    /**
     * 显示团购价格
     */
    internal fun showGroupBuyingPrice(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // The dialog warns that the buyer will see the group price; ShowGroupBuyingPriceAction
            // runs only on confirm.
            context.showTipDialog("确定显示价格?\n确定后，买方可以看到团购价格！", confirm = ShowGroupBuyingPriceAction(order, context))
        }
    }

    /**
     * 买家申请退回定金
     */
    internal fun buyerAskRefundEarnest(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Confirming runs BuyerAskRefundEarnestAction; nothing is sent if the dialog is
            // dismissed.
            context.showTipDialog("是否申请退回定金?", confirm = BuyerAskRefundEarnestAction(order, context))
        }
    }

    /**
     * 卖家交车
     */
    private fun saleExportCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Confirm-then-act: SaleExportCarAction runs only after the user accepts.
            context.showTipDialog("是否确认放车?", confirm = SaleExportCarAction(order, context))
        }
    }

    /**
     * 买家收车
     */
    internal fun buyerImportCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Buyer receipt of the car goes through BuyerImportCarAction after confirmation.
            context.showTipDialog("是否确认收车?", confirm = BuyerImportCarAction(order, context))
        }
    }

    /**
     * 买家确认手续
     */
    internal fun buyerConfirmFormalities(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // BuyerConfirmFormalitiesAction runs only after the user confirms receipt of the
            // formalities.
            context.showTipDialog("是否确认收到手续?", confirm = BuyerConfirmFormalitiesAction(order, context))
        }
    }

    /**
     * 卖家申请解冻余款
     */
    internal fun salesAskUnfrozenBalance(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Sent without a confirmation dialog; same loading, success event and error dialog
            // handling as jzbActionGetEarnest.
            ApiOrder.salesAskUnfrozenBalance(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    context.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    context.dismissDialog()
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.showErrorDialog(it.handlerErrorInfo())
                })
        }
    }

    /**
     * 卖家申请解冻车款
     */
    internal fun salesAskUnfrozen(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Same request pattern as salesAskUnfrozenBalance, against the salesAskUnfrozen
            // endpoint.
            ApiOrder.salesAskUnfrozen(ReqOrderId(order.data_out_trade_no))
                .parseIgnoreResult()
                .toMain()
                .doOnSubscribe {
                    context.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    context.dismissDialog()
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.showErrorDialog(it.handlerErrorInfo())
                })
        }
    }

    /**
     * 卖家申请运回车辆
     */
    internal fun salesAskSendBack(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Confirming runs SalesAskSendBackAction.
            context.showTipDialog("是否申请运回车辆?", confirm = SalesAskSendBackAction(order, context))
        }
    }

    /**
     * 卖家确认收车
     */
    internal fun salesConfirmImportBackCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Confirming runs SalesConfirmImportBackCarAction.
            context.showTipDialog("是否收到运回车辆?", confirm = SalesConfirmImportBackCarAction(order, context))
        }
    }

    /**
     * 取消订单
     */
    private fun cancelOrder(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Non-JZB cancellation uses CancelOrderAction; JZB orders use CancelJzbOrderAction
            // through jzbActionCancelOrder.
            context.showTipDialog(
                "确定取消订单吗?", confirm = CancelOrderAction(order, context)
            )
        }
    }

    /**
     * 运营商确认收车
     */
    internal fun operatorImportCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Operator receipt of the car, confirmed before OperatorImportCarAction runs.
            context.showTipDialog("是否确认收车?", confirm = OperatorImportCarAction(order, context))
        }
    }

    /**
     * 运营商确认交车
     */
    internal fun operatorExportCar(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Operator handover of the car, confirmed before OperatorExportCarAction runs.
            context.showTipDialog("是否确认交车?", confirm = OperatorExportCarAction(order, context))
        }
    }

    /**
     * 运营商确认车辆运回
     */
    internal fun operatorConfirmSendBack(context: Context, order: OrderButtonExtra) {
        if (context is BaseActivity) {
            // Confirming runs OperatorConfirmSendBackAction.
            context.showTipDialog("是否确认运回车辆?", confirm = OperatorConfirmSendBackAction(order, context))
        }
    }

    /**
     * The label is both the button text and the key that picks the action, so a caller must pass
     * one of the exact strings below; any other label adds nothing.
     */
    private fun addCommonBtn(
        context: Context,
        orderButtons: MutableList<OrderButton2>,
        text: String,
        order: OrderButtonExtra
    ) {
        when (text) {
            "联系买家" -> {
                orderButtons.add(
                    OrderButton2(
                        text,
                        { jzbActionCallBuyer(context, order) }
                    )
                )
            }
            "联系卖家" -> {
                orderButtons.add(
                    OrderButton2(
                        text,
                        { jzbActionCallShop(context, order) }
                    )
                )
            }
            "联系运营商" -> {
                // The contact-operator action is a DialOperatorContactAction object, not a lambda
                // like the buyer and seller cases.
                orderButtons.add(
                    OrderButton2(
                        text,
                        DialOperatorContactAction(context, order)
                    )
                )
            }
            "联系客服" -> {
                // Customer-service contact is handled here, but no branch of renderOrderButton
                // passes this label.
                orderButtons.add(
                    OrderButton2(
                        text,
                        DialCustomerServiceAction(context, order)
                    )
                )
            }
            "上传凭证",
            "查看凭证" -> {
                // Upload and view receipt share one UpdateReceiptAction; the label shown is the
                // only difference.
                orderButtons.add(
                    OrderButton2(
                        text,
                        UpdateReceiptAction(context, order)
                    )
                )
            }
            "查看合同发票" -> {
                // An empty contract URL adds no button, so a buyer can get contact-operator alone
                // where contract-invoice is also requested.
                if (order.data_sales_contract_image_url.isNotEmpty()) {
                    orderButtons.add(
                        OrderButton2(
                            text,
                            { ImagePagerActivity.startActivity(context, arrayListOf(order.data_sales_contract_image_url), 0) }
                        )
                    )
                }
            }
            "上传合同发票" -> {
                // Unlike the view case, upload-contract-invoice is added regardless of any
                // existing URL.
                orderButtons.add(
                    OrderButton2(
                        text,
                        UpdateInvoiceAction(context, order)
                    )
                )
            }
        }
    }

    /**
     * 是否可以更新合同
     */
    internal fun canUpdateContract(order: OrderButtonExtra): Boolean {
        // Returns true for every order.
        return true
    }

    /**
     * 是否可以更新发票
     */
    internal fun canUpdateInvoice(order: OrderButtonExtra): Boolean {
        // True when an express number exists or the status is
        // WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS; for example, an empty number with status SUCCESS
        // gives false.
        return order.data_formalities_express_no.isNotEmpty()
                || order.data_trade_order_status == "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS"
    }

    /**
     * The object's own callback for payments that need no server check: toast and post
     * EventOrderInfo.
     */
    override fun onPaySuccess(type: PayType?) {
        ToastUtils.showShort("支付成功")
        MxGlobal.bus.post(EventOrderInfo())
    }

    override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
        // errorStr is shown as given, so a null message appears as the text "null".
        ToastUtils.showShort("支付失败: $errorStr")
    }

    override fun onPayCancel(type: PayType?) {
        // Cancellation only toasts; no event is posted, so nothing is told to refresh.
        ToastUtils.showShort("支付取消")
    }

    /**
     * The in-progress state is ignored for both this object and PayJzbServiceResultCallback.
     */
    override fun onPayDealing(type: PayType?) {}

    /**
     * Per-order callback for JZB service-fee payments; unlike the object's callback, success is
     * confirmed by asking the server before telling the user.
     */
    class PayJzbServiceResultCallback(private val context: BaseActivity, private val order: OrderButtonExtra) : PayResultCallBack {
        override fun onPaySuccess(type: PayType?) {
            // retryWhen re-subscribes the whole chain, including this status request, each time
            // PaymentPollingFlow emits after an error, so a failure raised in PaymentSuccessCheck
            // can repeat the request; the error dialog appears only when PaymentPollingFlow ends
            // with an error.
            ApiOrder.getPayJzbServiceStatus(order.data_out_trade_no)
                .parseHttp()
                .map(PaymentSuccessCheck)
                .retryWhen(PaymentPollingFlow)
                .toMain()
                .doOnSubscribe {
                    context.showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(context.scopeProvider))
                .subscribe({
                    // Success is reported only after the server check passes; the toast and
                    // EventOrderInfo post come after dismissing the loading dialog.
                    context.dismissDialog()
                    ToastUtils.showShort("支付成功")
                    MxGlobal.bus.post(EventOrderInfo())
                }, {
                    context.showErrorDialog(it.handlerErrorInfo())
                })
        }

        override fun onPayError(type: PayType?, errorCode: String?, errorStr: String?) {
            // Client-side failure is only toasted; no status request is made.
            ToastUtils.showShort("支付失败: $errorStr")
        }

        override fun onPayCancel(type: PayType?) {
            ToastUtils.showShort("支付取消")
        }

        override fun onPayDealing(type: PayType?) {}
    }
}

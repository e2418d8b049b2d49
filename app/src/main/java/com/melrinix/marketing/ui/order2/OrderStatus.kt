/*
 * Defines string constants for the states an order can take, from earnest payment through signing,
 * balance payment, paperwork, car import and export, up to completion, refund, closing and
 * cancellation. Every value equals its constant's name except two: GROUP_BUYING_STARTING holds
 * "SIGN_UP" and GROUP_BUYING_ENDING holds "WAIT_BUYER_CONFIRM_SIGN_UP". Code that checks a status
 * should therefore use the constant, not a string built from the name.
 */
package com.melrinix.marketing.ui.order2

/**
 * These three refund-related states have no description here; their values equal their names.
 */
const val WAIT_BUYER_ASK_REFUND_EARNEST = "WAIT_BUYER_ASK_REFUND_EARNEST"
const val WAIT_FINANCE_AUTH_REFUND_EARNEST = "WAIT_FINANCE_AUTH_REFUND_EARNEST"
const val WAIT_SALES_CONFIRM_REFUND = "WAIT_SALES_CONFIRM_REFUND"

/**
 * 等待支付定金
 */
const val WAIT_PAY_EARNEST = "WAIT_PAY_EARNEST"

/**
 * 签约
 */
const val GROUP_BUYING_STARTING = "SIGN_UP"

/**
 * 等待买家确认签约
 */
const val GROUP_BUYING_ENDING = "WAIT_BUYER_CONFIRM_SIGN_UP"

/**
 * 等待销售缴纳服务费
 */
const val WAIT_SALES_SERVICE_FEE = "WAIT_SALES_SERVICE_FEE"

/**
 * 等待销售解冻冻结款项
 */
const val WAIT_SALES_ASK_UNFROZEN = "WAIT_SALES_ASK_UNFROZEN"

/**
 * 等待买家导入车辆
 */
const val WAIT_BUYER_IMPORT_CAR = "WAIT_BUYER_IMPORT_CAR"

/**
 * 等待支付尾款
 */
const val WAIT_PAY_BALANCE = "WAIT_PAY_BALANCE"

/**
 * 等待销售机构上传手续快递
 */
const val WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS = "WAIT_SALES_UPLOAD_FORMALITIES_EXPRESS"

/**
 * 等待买家确认手续
 */
const val WAIT_BUYER_CONFIRM_FORMALITIES = "WAIT_BUYER_CONFIRM_FORMALITIES"

/**
 * 待买家提车
 */
const val WAIT_CONFIRM_PICK_UP_CAR = "WAIT_CONFIRM_PICK_UP_CAR"

/**
 * 等待销售导出车辆
 */
const val WAIT_SALES_EXPORT_CAR = "WAIT_SALES_EXPORT_CAR"

/**
 * 待销售确认回车导入
 */
const val WAIT_SALES_CONFIRM_IMPORT_BACK_CAR = "WAIT_SALES_CONFIRM_IMPORT_BACK_CAR"

/**
 * Has no description; its value equals its name.
 */
const val WAIT_SALES_PAY_SUP_FEE = "WAIT_SALES_PAY_SUP_FEE"

/**
 * 待销售解冻全款
 */
const val WAIT_SALES_ASK_UNFROZEN_BALANCE = "WAIT_SALES_ASK_UNFROZEN_BALANCE"

/**
 * 待运营确认手续
 */
const val WAIT_OPERATOR_CONFIRM_FORMALITIES = "WAIT_OPERATOR_CONFIRM_FORMALITIES"

/**
 * 待运营导入
 */
const val WAIT_OPERATOR_IMPORT_CAR = "WAIT_OPERATOR_IMPORT_CAR"

/**
 * 待运营导出
 */
const val WAIT_OPERATOR_EXPORT_CAR = "WAIT_OPERATOR_EXPORT_CAR"

/**
 * 待运营确认收回
 */
const val WAIT_OPERATOR_CONFIRM_SEND_BACK = "WAIT_OPERATOR_CONFIRM_SEND_BACK"

/**
 * 待销售上传快递回车
 */
const val WAIT_SALES_ASK_SEND_BACK = "WAIT_SALES_ASK_SEND_BACK"

/**
 * 已完成
 */
const val SUCCESS = "SUCCESS"

/**
 * 已退款
 */
const val REFUND = "REFUND"

/**
 * 已关闭
 */
const val CLOSED = "CLOSED"

/**
 * Has no description; its value equals its name.
 */
const val WAITING_RECEIPT = "WAITING_RECEIPT"

/**
 * 已作废
 */
const val CANCEL = "CANCEL"

/**
 * DOUNIFIED is matched exactly as spelled.
 */
const val DOUNIFIED = "DOUNIFIED"

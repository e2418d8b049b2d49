/*
 * Order-type codes, intent and argument keys, and tab titles; the codes and titles are listed in
 * pager order.
 */
package com.melrinix.marketing.ui.order

/**
 * 订单类型
 */
const val ORDER_TYPE_ALL = "1"
const val ORDER_TYPE_WAITING = "2"
const val ORDER_TYPE_BUY = "3"
const val ORDER_TYPE_SELL = "4"
const val ORDER_TYPE_EVALUATE = "5"

const val KEY_ORDER_TYPE = "orderType"
const val KEY_IS_GROUP_BUYING = "group_buying"

/**
 * 指示器标题
 */
const val ORDER_TITLE_ALL = "全部"
const val ORDER_TITLE_WAITING = "待确认"
const val ORDER_TITLE_BUY = "已购买"
const val ORDER_TITLE_SELL = "已卖出"
const val ORDER_TITLE_EVALUATE = "待评价"

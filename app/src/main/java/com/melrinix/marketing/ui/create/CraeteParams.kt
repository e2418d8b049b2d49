/*
 * Key strings for the create type, the car id and the add, edit or copy action.
 */
package com.melrinix.marketing.ui.create

/**
 * 创建车辆参数
 */
const val KEY_CREATE_TYPE = "key_create_type"//创建类型
const val KEY_CAR_ID = "key_car_id"
const val KEY_ACTION_TYPE = "key_create_action_type"//新增编辑复制

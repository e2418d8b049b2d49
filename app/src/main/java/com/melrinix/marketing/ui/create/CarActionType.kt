/*
 * Three action values, ADD, EDIT and COPY, with no data of their own.
 */
package com.melrinix.marketing.ui.create

/**
 * 车辆操作
 */
enum class CarActionType {
    ADD, EDIT, COPY
}

/*
 * Holds the result of one location attempt. initDefault gives the unsuccessful, all-null value
 * that LocationHelper starts with, and value equality lets duplicates be filtered.
 */
package com.melrinix.marketing.utils

data class LocationResult(
        /**
         * 是否定位成功
         */
        val success: Boolean,
        /**
         * 省份
         */
        val province: String?,
        /**
         * 城市
         */
        val city: String?) {

    companion object {
        fun initDefault(): LocationResult {
            return LocationResult(false, null, null)
        }
    }
}

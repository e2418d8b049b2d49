/*
 * Pairs an id with an ACTIVE or INACTIVE status and an optional port price. The companion
 * factories build each of these three cases.
 */
package com.melrinix.marketing.request

data class ReqCarStatus(
    val data_id: String,
    val data_status: String,
    val data_port_price: String? = null
){
    companion object{
        fun on(id: String): ReqCarStatus {
            return ReqCarStatus(id,"ACTIVE")
        }

        /**
         * Only this factory sets a price. on and off leave it null.
         */
        fun onPrice(id: String, price: String): ReqCarStatus {
            return ReqCarStatus(id,"ACTIVE", price)
        }

        fun off(id: String): ReqCarStatus {
            return ReqCarStatus(id,"INACTIVE")
        }
    }
}

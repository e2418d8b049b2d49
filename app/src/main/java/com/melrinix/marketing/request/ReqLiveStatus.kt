/*
 * Holds a live-stream status update whose fields are all nullable; the companion factories fill
 * only id and status and leave both URLs null.
 */
package com.melrinix.marketing.request

data class ReqLiveStatus(
    var id:String? =null,
    var liveStatus:String? = null,
    var livePlayUrl:String? = null,
    var livePushUrl:String? = null
){

    companion object{
        fun startLive(id:String):ReqLiveStatus{
            return ReqLiveStatus(id = id, liveStatus = "ACTIVE")
        }

        /**
         * Stopping sets the status back to "WAITING", the same field that startLive sets to
         * "ACTIVE".
         */
        fun stopLive(id: String):ReqLiveStatus{
            return ReqLiveStatus(id=id, liveStatus = "WAITING")
        }

    }
}

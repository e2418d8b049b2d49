/*
 * Holds a chat room id as a payload; the companion pairs it with an action name and a flag, 1 for
 * adding a notice and 0 for removing one.
 */
package com.melrinix.marketing.request

data class ReqLiveNotice(
    val chatRoomId: String
){
    companion object{
        fun addNotice(roomId:String):Triple<String,ReqLiveNotice,Int>{
            return Triple("addLiveAdvanceNotice", ReqLiveNotice(roomId),1)
        }

        fun delNotice(roomId:String):Triple<String,ReqLiveNotice,Int>{
            return Triple("delLiveAdvanceNotice", ReqLiveNotice(roomId),0)
        }
    }
}

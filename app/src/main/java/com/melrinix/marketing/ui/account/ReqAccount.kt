/*
 * Request body for child-account operations. Each companion factory fills in the id plus the one
 * field being changed, and leaves every other field null.
 */
package com.melrinix.marketing.ui.account

class ReqAccount(
    val data_id :String?,
    val data_name :String?,
    val data_mobile :String?,
    val data_title :String?,
    val data_dealer_id :String?,
    var data_is_show_port_car :String?,
    var data_is_audit_car :String?
) {
    companion object{
        /**
         * Only the id is set, so the request names the account and carries nothing else.
         */
        fun delete(data_id:String):ReqAccount{
            return ReqAccount(data_id,null,null,null,null,null,null)
        }
        fun changePortShow(data_id:String,portShow:String):ReqAccount{
            return ReqAccount(data_id,null,null,null,null,portShow,null)
        }
        fun changeAudit(data_id:String,audit:String):ReqAccount{
            return ReqAccount(data_id,null,null,null,null,null,audit)
        }
    }

}

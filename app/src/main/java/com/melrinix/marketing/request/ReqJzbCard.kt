/*
 * Request body carrying a member's identity, card, bank and mobile details, all as text.
 */
package com.melrinix.marketing.request

data class ReqJzbCard(
    val type: String,
    val memberName: String,//姓名
    val memberGlobalId: String,//身份证
    val memberAcctNo: String,//卡号
    val acctOpenBranchName: String,//银行名称
    val mobile: String
)

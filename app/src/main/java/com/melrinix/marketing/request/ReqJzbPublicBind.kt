package com.melrinix.marketing.request

/**
 * Public-account binding request with the same type codes as the private binding. reprName and
 * reprGlobalId may be null.
 */
data class ReqJzbPublicBind(
    val type: String,//1 首次绑定 2更新绑定信息
    val memberName: String,//法人真实姓名
    val memberGlobalId: String,//全球身份
    val memberAcctNo: String,//银行卡号
    val acctOpenBranchName: String,//开户支行 类似xx银行xx分行
    val mobile: String,
    val reprName: String?,//法人代表
    val reprGlobalId: String?,//法人代表证件号
)

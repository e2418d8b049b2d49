package com.melrinix.marketing.request

/**
 * Private-account binding request. type "1" binds for the first time and "2" updates.
 * indivBusinessFlag uses 0 for yes, 1 for no.
 */
data class ReqJzbPrivateBind(
    val type: String,//1 首次绑定 2更新绑定信息
    val memberName: String,//真实姓名
    val memberGlobalId: String,//全球身份 证件号号码
    val memberAcctNo: String,//银行卡号
    val acctOpenBranchName: String,//开户支行 类似xx银行xx分行
    val mobile: String,
    val indivBusinessFlag: Int,//0 个体工商户 1否
    val companyName: String?,//公司名称
    val companyGlobalId: String//营业执照号
)

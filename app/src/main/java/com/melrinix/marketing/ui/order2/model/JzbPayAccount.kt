package com.melrinix.marketing.ui.order2.model

/**
 * String$data_account_type     账户类型：GS 公司账户，其他为个人账户
 * String$data_acct_open_branch_name  开户行名称
 * String$data_jzb_account_id    账户标识
 * String$data_member_acct_no    会员账号（用于显示）
 * String$data_member_acct_no_full  全账号
 * String$data_sub_acct_no 子账户
 */
data class JzbPayAccount(
    val data_account_type: String,
    val data_acct_open_branch_name: String,
    val data_jzb_account_id: String,
    val data_member_acct_no: String,
    val data_member_acct_no_full: String,
    val data_sub_acct_no: String
)

/*
 * Pairs a Qiniu token with a domain name; both are var, so they can be reassigned after
 * construction.
 */
package com.melrinix.marketing.model

data class QiniuBean(
    var qiniu_token: String,
    var domain_name: String
)

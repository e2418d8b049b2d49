/*
 * Plain holder for an error response's message and code; both are null until set.
 */
package com.melrinix.marketing.model

/**
 * 接口出错时（非 2xx）的返回体
 */
class ErrorBody {
    var message: String? = null
    var errorCode: String? = null
}

package com.mx.draberex.net

/**
 * 业务错误，[errorMsg]为可直接展示给用户的提示
 */
class MxHttpException(val errorMsg: String?) : RuntimeException(errorMsg)

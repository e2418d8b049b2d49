/*
 * A runtime exception, with no message, that carries a list of any elements as its sources.
 */
package com.mx.draberex.upload

class UploadException(val sources: List<*>) : RuntimeException()

/*
 * Empty marker event, marked deprecated so any use raises a compiler warning.
 */
package com.melrinix.marketing.event

@Deprecated("订单改版")
class OrderEvent

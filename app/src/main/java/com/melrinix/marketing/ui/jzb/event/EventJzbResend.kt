/*
 * Empty class with no fields or members; only its type distinguishes it.
 */
package com.melrinix.marketing.ui.jzb.event

class EventJzbResend {

}

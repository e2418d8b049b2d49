/*
 * Empty marker event with no fields, so only its type carries meaning.
 */
package com.melrinix.marketing.event

class EventCultureRefresh

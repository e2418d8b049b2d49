/*
 * Declares a marker interface with no members.
 */
package com.melrinix.marketing.ui.brand

interface OnSelectBrandListener

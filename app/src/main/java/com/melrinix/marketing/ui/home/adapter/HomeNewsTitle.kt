/*
 * Declares a class with no state, so its instances carry no data.
 */
package com.melrinix.marketing.ui.home.adapter

class HomeNewsTitle

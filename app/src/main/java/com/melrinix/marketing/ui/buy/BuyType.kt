/*
 * Separates a single-car purchase from a group-buying purchase in the buy flow.
 */
package com.melrinix.marketing.ui.buy

enum class BuyType {
    SIMPLE_CAR,
    GROUP_BUYING
}

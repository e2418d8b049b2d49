/*
 * Holds the banner entries shown together as one home list item.
 */
package com.melrinix.marketing.ui.home.adapter

import com.melrinix.marketing.ui.banner.BannerBean

class HomeBanner(
    val beans: List<BannerBean>
)

package com.melrinix.marketing.ui.search

//搜索类型
enum class SearchType {
    /**
     * Covers both the general resource list and the preferred list.
     */
    SOURCE,//车辆资源库或优选
    SHOP,//经销商
}

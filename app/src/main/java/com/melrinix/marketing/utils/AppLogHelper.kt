/*
 * Sends analytics events to the server through Api. The page constants name screens, EVENT_OPEN
 * and EVENT_QUIT mark entering and leaving a screen, and the CLICK constants name the tapped
 * elements. Each method builds one log bean and subscribes at once with empty success and error
 * handlers, so callers get no result and failures are dropped. onPageStart and onPageQuit are used
 * in pairs with the same page and id, which lets the two events be matched.
 */
package com.melrinix.marketing.utils

import com.melrinix.marketing.net.Api

/**
 * 埋点帮助类
 */
object AppLogHelper {
    //事件类型：打开页面
    const val EVENT_OPEN = "OPEN"
    //事件类型：退出页面
    const val EVENT_QUIT = "QUIT"

    //页面：首页
    const val PAGE_INDEX = "INDEX"
    //页面：打开APP
    const val PAGE_OPEN_APP = "OPEN_APP"
    //页面：车辆列表
    const val PAGE_CAR_LIST = "CAR_LIST"
    //页面：车辆详情
    const val PAGE_CAR_INFO = "CAR_INFO"
    //页面：资讯Info页面
    const val PAGE_ARTICLE_INFO = "ARTICLE_INFO"
    //页面：个人中心
    const val PAGE_MY = "MY"
    //页面：首页banner详情
    const val PAGE_INDEX_BANNER_INFO = "INDEX_BANNER_INFO"
    //页面：开屏广告详情
    const val PAGE_OPEN_SCREEN_AD_INFO = "OPEN_SCREEN_AD_INFO"

    //点击：banner
    const val CLICK_BANNER = "BANNER"
    //点击：文章
    const val CLICK_ARTICLE = "ARTICLE"
    //点击：打开开屏广告
    const val CLICK_OPEN_SCREEN_AD = "OPEN_SCREEN_AD"
    //点击：车辆列表大图按钮
    const val CLICK_CAR_LIST_BIG_PICTURE = "CAR_LIST_BIG_PICTURE"
    //点击：车辆列表筛选按钮
    const val CLICK_CAR_LIST_FILTER = "CAR_LIST_FILTER"
    //点击：加入对比车
    const val CLICK_ADD_CAR = "ADD_CAR"
    //点击：对比
    const val CLICK_CONTRAST = "CONTRAST"
    //点击：收藏
    const val CLICK_COLLECT = "COLLECT"



    //点击：复制
    const val CLICK_COPY = "COPY"
    //点击：分享
    const val CLICK_SHARE = "SHARE"
    //点击：分享给好友
    const val CLICK_TO_SHARE = "TO_SHARE"
    //点击：店铺
    const val CLICK_SHOP = "SHOP"
    //点击：热销品牌
    const val CLICK_HOT_BRAND = "HOT_BRAND"
    //点击：去添加车客码
    const val CLICK_TO_ADD_CAR = "TO_ADD_CAR"

    /**
     * 打开页面
     */
    fun onPageStart(page: String, id: String? = null) {
        var log = PageLogBean(page, AppLogHelper.EVENT_OPEN, id)
        Api.addPageLog(log)
                .subscribe({}, {})
    }

    /**
     * 退出页面
     */
    fun onPageQuit(page: String, id: String? = null) {
        // Works like onPageStart but tags the record with EVENT_QUIT.
        var log = PageLogBean(page, AppLogHelper.EVENT_QUIT, id)
        Api.addPageLog(log)
                .subscribe({}, {})
    }

    /**
     * 添加点击日志
     */
    fun addClickLog(page: String, event: String, id: String? = null) {
        // The click name goes into PageClickLog.type and the optional id into PageClickLog.value.
        var log = PageClickLog(page, event, id)
        Api.addClickLog(log)
                .subscribe({}, {})
    }

}

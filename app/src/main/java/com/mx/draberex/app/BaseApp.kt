/*
 * The companion's init runs when BaseApp is first loaded, before onCreate, so the refresh header
 * and footer creators are set ahead of any screen.
 */
package com.mx.draberex.app

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 应用基类：注册全局默认的刷新头/加载尾，并初始化工具库
 */
open class BaseApp : Application() {

    override fun onCreate() {
        super.onCreate()
        // Gives Utils the Application; SpUtil later reads it back through Utils.getApp.
        Utils.init(this)
    }

    companion object {
        /**
         * 0 until a splash or route screen has started the app in this process; a BaseActivity
         * created while it is still 0 was restored after the process was killed.
         */
        var app_force_killed_tag = 0

        init {
            // Set before any SmartRefreshLayout is created, as the library requires.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator(BaseAppRefreshHeaderCreator)
            SmartRefreshLayout.setDefaultRefreshFooterCreator(BaseAppRefreshFooterCreator)
        }
    }
}

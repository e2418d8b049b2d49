/*
 * The start flag is set before startApp, so the first screen that startApp opens already sees it
 * as 1.
 */
package com.mx.draberex.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mx.draberex.app.BaseApp

/**
 * @Description 启动页基类
 */
abstract class BaseSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 应用已由启动页正常启动，之后的BaseActivity不再转到保护页面
        BaseApp.app_force_killed_tag = 1
        startApp()
    }

    /**
     * 启动应用：打开首个页面
     */
    abstract fun startApp()
}

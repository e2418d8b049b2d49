/*
 * Sets up app-wide services once per process start. It first publishes itself as the global
 * context, then builds the HTTP client and hands it, with both base addresses, to RetrofitConfig,
 * and finally initialises sharing, push and the album picker. INSTANCE and the companion's base
 * are set before super.onCreate, so anything called from there on can already use them.
 */
package com.melrinix.marketing

import android.content.MutableContextWrapper
import android.content.pm.ApplicationInfo
import com.fenvevan.mxui.album.MxuiAlbumLoader
import com.fenvevan.mxumeng.UmengHelper
import com.melrinix.marketing.net.ErrorInterceptor
import com.melrinix.marketing.net.HeaderInterceptor
import com.melrinix.marketing.net.LogInterceptor
import com.mx.draberex.app.BaseApp
import com.mx.draberex.app.RetrofitConfig
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import cn.jpush.android.api.JPushInterface
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * 应用入口（AndroidManifest 的 application）。
 *
 * `AppContext` 作为值使用时是伴生对象：一个随时指向当前 Application 的 Context；
 * `AppContext.INSTANCE` 是 Application 本身。
 *
 * 接口地址：系统属性 [KEY_BASE_URL]（`melrinix.base_url`），未设置时为 [DEFAULT_BASE_URL]，即本机；
 * 直播分享地址：系统属性 [KEY_BASE_LIVE_URL]（`melrinix.base_live_url`），未设置时为 `<接口地址>live/`。
 * 测试在 Application 创建前 System.setProperty，启动脚本用 `-Dmelrinix.base_url=http://127.0.0.1:<port>/`。
 * 地址须以 "/" 结尾（Retrofit 的要求）。
 */
class AppContext : BaseApp() {

    override fun onCreate() {
        INSTANCE = this
        // The companion wraps a context, and until this line gives it one it has nothing to
        // delegate to, so it must not be used earlier.
        Companion.setBaseContext(this)
        super.onCreate()

        // 事件总线：无订阅者的事件不打日志；进程内只能装一次（测试里 Application 会被多次创建）
        runCatching {
            EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).installDefaultEventBus()
        }

        val baseUrl = System.getProperty(KEY_BASE_URL) ?: DEFAULT_BASE_URL
        // Connect timeout is 15 seconds and read timeout is 30. Interceptors run in the order
        // added, so HeaderInterceptor is outermost and LogInterceptor innermost, seeing the
        // request after the other two. Its flag is true only for a debuggable app.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(ErrorInterceptor())
            .addInterceptor(LogInterceptor(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0))
            .build()
        // Gson 转换器和 RxJava2 适配器由 RetrofitConfig.init 装上
        RetrofitConfig.init(baseUrl, System.getProperty(KEY_BASE_LIVE_URL) ?: "${baseUrl}live/", client)

        // 分享：各平台 key 不在源码里，分享在本机回答“未安装”
        UmengHelper.initConfig(this, UMENG_KEY, WX_APP_ID, WX_APP_KEY, QQ_APP_ID, QQ_APP_KEY, WB_APP_KEY, WB_APP_SECRET, R.drawable.ic_share_default)
        // 推送：登录成功后才 resumePush
        JPushInterface.init(this)
        // The album picker loads images through MxuiAlbumLoader and uses the device's default
        // locale.
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(MxuiAlbumLoader()).setLocale(Locale.getDefault()).build())
    }

    companion object : MutableContextWrapper(null) {
        const val KEY_BASE_URL = "melrinix.base_url"
        const val KEY_BASE_LIVE_URL = "melrinix.base_live_url"
        /** Qiniu 上传域名（host:port，走 http），未设置时用 SDK 的区域 */
        const val KEY_UPLOAD_HOST = "melrinix.upload_host"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

        private const val UMENG_KEY = ""
        private const val WX_APP_ID = ""
        private const val WX_APP_KEY = ""
        private const val QQ_APP_ID = ""
        private const val QQ_APP_KEY = ""
        private const val WB_APP_KEY = ""
        private const val WB_APP_SECRET = ""

        /**
         * Reading it before onCreate has run throws, as with any unset lateinit.
         */
        lateinit var INSTANCE: AppContext
    }
}

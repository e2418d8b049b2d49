/*
 * Every value is read straight from one private SharedPreferences file on each access, so there is
 * no in-memory copy to go stale, except the user stream. Login writes the account keys and drops
 * the stored user. refreshUserInfo fetches the user, stores it as JSON and pushes it to the
 * subject. Logout removes the account keys and the user. Access goes through AppContext, so it
 * must not happen before the Application's onCreate.
 */
package com.melrinix.marketing.app

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.melrinix.marketing.AppContext
import com.melrinix.marketing.model.LoginBean
import com.melrinix.marketing.model.User
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseHttp
import com.melrinix.marketing.ui.jzb.JzbInfoActivity
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import org.jetbrains.anko.startActivity
import java.util.UUID

/**
 * 登录信息：保存在 SharedPreferences，进程重启后仍在。
 * token/userId/phone/dealerId/dealerType 来自登录结果，user 来自 commons/my（以 JSON 存放）。
 * 属性和 getX() 两种写法都有调用方，所以属性的 JVM getter 另起了名字。
 */
object AppHolder {
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_PHONE = "phone"
    private const val KEY_DEALER_ID = "dealer_id"
    private const val KEY_DEALER_TYPE = "dealer_type"
    private const val KEY_USER = "user"
    private const val KEY_GUID = "app_guid"
    private const val KEY_FIRST_START = "first_start_version"
    private const val KEY_WIFI_AUTO_PLAY = "wifi_auto_play"

    /** 运营商账号的 dealerType，登录后进入运营商首页 */
    private const val DEALER_TYPE_OPERATOR = "OPERATOR"

    private val sp: SharedPreferences
        get() = AppContext.getSharedPreferences("app_holder", Context.MODE_PRIVATE)

    private val gson = Gson()

    /** 最新的用户信息；新订阅先收到已保存的那一份 */
    private val userSubject: BehaviorSubject<User> by lazy {
        // Built lazily, so its seed is whatever user is stored at first use, not at process start.
        user?.let { BehaviorSubject.createDefault(it) } ?: BehaviorSubject.create()
    }

    /**
     * A missing key reads as an empty string, never null, and isLogin relies on that.
     */
    val token: String @JvmName("tokenValue") get() = sp.getString(KEY_TOKEN, "") ?: ""
    fun getToken(): String = token

    val userId: String @JvmName("userIdValue") get() = sp.getString(KEY_USER_ID, "") ?: ""
    fun getUserId(): String = userId

    /**
     * Parsed from JSON on every read, so each call returns a fresh object.
     */
    val user: User? @JvmName("userValue") get() = sp.getString(KEY_USER, null)?.let { gson.fromJson(it, User::class.java) }
    fun getUser(): User? = user

    /** 认证状态："ACTIVE" / "NEW" / "AUDIT_REJECTED" / "WAITING_AUDIT"；没有用户信息时为空 */
    val userAuth: String @JvmName("userAuthValue") get() = user?.data_dealer_status ?: ""
    fun getUserAuth(): String = userAuth

    var firstStartVersion: Int
        @JvmName("firstStartVersionValue") get() = sp.getInt(KEY_FIRST_START, 0)
        set(value) = sp.edit().putInt(KEY_FIRST_START, value).apply()
    fun getFirstStartVersion(): Int = firstStartVersion

    val phone: String get() = sp.getString(KEY_PHONE, "") ?: ""
    val dealerId: String get() = sp.getString(KEY_DEALER_ID, "") ?: ""
    val dealerType: String get() = sp.getString(KEY_DEALER_TYPE, "") ?: ""

    /** 本机标识，第一次读取时生成 */
    val appGuid: String
        get() = sp.getString(KEY_GUID, null) ?: UUID.randomUUID().toString().also { sp.edit().putString(KEY_GUID, it).apply() }

    val versionCode: String
        get() = AppContext.packageManager.getPackageInfo(AppContext.packageName, 0).versionCode.toString()

    var isWifiAutoPlay: Boolean
        get() = sp.getBoolean(KEY_WIFI_AUTO_PLAY, true)
        set(value) = sp.edit().putBoolean(KEY_WIFI_AUTO_PLAY, value).apply()

    fun isLogin(): Boolean = token.isNotEmpty()

    fun isOperator(): Boolean = dealerType == DEALER_TYPE_OPERATOR

    /**
     * 企业或个人见证宝开通其一即可；都没开通时子账号提示找主账号，其他人去开通说明页。
     */
    fun isOpenJzb(context: Context): Boolean {
        val user = user
        // Either flag equal to "1" counts as open. A missing user fails both checks and, since it
        // is not a contact, is sent to the explanation page.
        if (user?.data_is_open_gs_jzb == "1" || user?.data_is_open_gr_jzb == "1") return true
        if (user?.data_dealer_type == "DEALER_CONTACT") {
            ToastUtils.showShort("请联系主账号开通见证宝")
        } else {
            context.startActivity<JzbInfoActivity>()
        }
        return false
    }

    fun refreshLoginInfo(bean: LoginBean) {
        // Removing the stored user keeps a previous account's profile from showing until
        // refreshUserInfo loads the new one.
        sp.edit()
            .putString(KEY_TOKEN, bean.data_access_token)
            .putString(KEY_PHONE, bean.data_dealer_contact_phone)
            .putString(KEY_USER_ID, bean.data_user_id)
            .putString(KEY_DEALER_ID, bean.data_dealer_id)
            .putString(KEY_DEALER_TYPE, bean.data_dealer_type)
            .remove(KEY_USER)
            .apply()
    }

    /** 退出登录：只留本机标识、首次启动版本和播放设置 */
    fun clearLoginInfo() {
        sp.edit()
            .remove(KEY_TOKEN).remove(KEY_PHONE).remove(KEY_USER_ID)
            .remove(KEY_DEALER_ID).remove(KEY_DEALER_TYPE).remove(KEY_USER)
            .apply()
    }

    /**
     * 重新获取当前用户信息（commons/my），保存后发给 [observeUserInfo] 的订阅者；失败时保留旧信息。
     */
    fun refreshUserInfo() {
        // The request runs on the io scheduler and the subject emits on that thread, so
        // subscribers that touch views need to switch threads. The empty error handler keeps a
        // failure here rather than passing it to RxJava's global error handler.
        Api.getUserInfo().parseHttp()
            .subscribeOn(Schedulers.io())
            .subscribe({
                sp.edit().putString(KEY_USER, gson.toJson(it)).apply()
                userSubject.onNext(it)
            }, {
            })
    }

    /**
     * The filter checks the stored user, not the emitted item, so emissions are dropped after
     * logout. hide keeps callers from pushing values into the subject.
     */
    fun observeUserInfo(): Observable<User> = userSubject.filter { user != null }.hide()
}

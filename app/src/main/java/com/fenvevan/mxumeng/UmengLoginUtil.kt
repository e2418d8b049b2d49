/*
 * Fetches the WeChat user's profile through UMShareAPI and forwards each SDK callback to the
 * listener, tagging start and success with PLATFORM_WECHAT. The API instance is obtained with the
 * constructor's activity, while the request itself runs against the activity passed to
 * loginWithWechat.
 */
package com.fenvevan.mxumeng

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Third-party login through the Umeng share SDK. The result goes to listener; the hosting
 * activity must forward onActivityResult to UmengHelper.shareResult.
 */
class UmengLoginUtil(private val activity: Activity, private val listener: ThirdLoginListener) {

    fun loginWithWechat(activity: Activity) {
        UMShareAPI.get(this.activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
                listener.loginStart(PLATFORM_WECHAT)
            }

            // Umeng's unified keys: "openid" and "name".
            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // Missing keys become empty strings, so ThirdUser never receives null.
                listener.loginSuccess(ThirdUser(data["openid"].orEmpty(), data["name"].orEmpty()), PLATFORM_WECHAT)
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                listener.loginFailure(t)
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                listener.loginCancel()
            }
        })
    }

    companion object {
        /**
         * The only platform code this class sends.
         */
        const val PLATFORM_WECHAT = 1
    }
}

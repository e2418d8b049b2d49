/*
 * Wraps Umeng SDK setup and sharing in a single object. Each initConfig overload calls the
 * two-argument version to start the SDK, then registers platform keys. The nine-argument version
 * also stores the fallback share icon. shareUrl opens a chooser panel over several platforms,
 * while shareText and shareImage send straight to one MxSharePlatform. All three turn SDK
 * callbacks into MxShareListener calls, and shareResult relays activity results back into the SDK.
 */
package com.fenvevan.mxumeng

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object UmengHelper {
    /**
     * Drawable resource id used as the link thumbnail when shareUrl gets an empty iconUrl. It
     * stays 0 unless the nine-argument initConfig has run.
     */
    var shareDefaultIcon: Int = 0

    /**
     * Default display list for shareUrl's vararg, which puts these four platforms in the panel.
     */
    val sharePlatforms: Array<SHARE_MEDIA> = arrayOf(
        SHARE_MEDIA.WEIXIN,
        SHARE_MEDIA.WEIXIN_CIRCLE,
        SHARE_MEDIA.QQ,
        SHARE_MEDIA.SINA
    )
    /**
     * WeChat-only pair that callers can spread into shareUrl's vararg to limit the panel to WeChat
     * and Moments.
     */
    val shareWechat: Array<SHARE_MEDIA> = arrayOf(
        SHARE_MEDIA.WEIXIN,
        SHARE_MEDIA.WEIXIN_CIRCLE
    )

    /**
     * Starts the SDK with the "umeng" channel, phone device type and an empty push secret, and
     * turns SDK logging on.
     */
    fun initConfig(context: Context, umengKey: String) {
        UMConfigure.init(context, umengKey, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setLogEnabled(true)
    }

    /**
     * Registers only WeChat keys, so QQ and Weibo stay unconfigured and shareDefaultIcon is left
     * unchanged.
     */
    fun initConfig(context: Context, umengKey: String, appId: String, appKey: String) {
        initConfig(context, umengKey)
        PlatformConfig.setWeixin(appId, appKey)
    }

    fun initConfig(
        context: Context,
        umengKey: String,
        wxAppId: String,
        wxAppKey: String,
        qqAppId: String,
        qqAppKey: String,
        wbAppId: String,
        wbAppKey: String,
        shareDefaultIcon: Int
    ) {
        initConfig(context, umengKey)
        PlatformConfig.setWeixin(wxAppId, wxAppKey)
        PlatformConfig.setQQZone(qqAppId, qqAppKey)
        // Weibo also needs a redirect URL, which is fixed here.
        PlatformConfig.setSinaWeibo(wbAppId, wbAppKey, "http://sns.whalecloud.com")
        this.shareDefaultIcon = shareDefaultIcon
    }

    /**
     * Call this from the host activity's onActivityResult with the same arguments, so the share
     * SDK receives results returned by the platform apps.
     */
    fun shareResult(context: Context, req: Int, res: Int, data: Intent?) {
        UMShareAPI.get(context).onActivityResult(req, res, data)
    }

    fun shareUrl(
        activity: Activity,
        shareUrl: String,
        title: String,
        content: String,
        iconUrl: String,
        listener: MxShareListener,
        vararg platform: SHARE_MEDIA = UmengHelper.sharePlatforms
    ) {
        val web = UMWeb(shareUrl)
        web.title = title
        // An empty content string becomes a single space, so the link's description is never
        // empty.
        web.description = if (content.isEmpty()) " " else content
        web.setThumb(if (TextUtils.isEmpty(iconUrl)) UMImage(activity, shareDefaultIcon) else UMImage(activity, iconUrl))
        ShareAction(activity)
            .withMedia(web)
            .setDisplayList(*platform)
            .setCallback(
                object : UMShareListener {
                    // Success is not passed on: the listener only hears start, cancel and error.
                    override fun onResult(p0: SHARE_MEDIA) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA) {
                        listener.onShareCancel()
                    }

                    override fun onError(p0: SHARE_MEDIA, p1: Throwable) {
                        listener.onShareError(p1)
                    }

                    override fun onStart(p0: SHARE_MEDIA) {
                        listener.onShareStart(
                            when (p0) {
                                SHARE_MEDIA.WEIXIN_CIRCLE -> MxSharePlatform.WX_CIRCLE
                                SHARE_MEDIA.WEIXIN -> MxSharePlatform.WX
                                SHARE_MEDIA.QQ -> MxSharePlatform.QQ
                                SHARE_MEDIA.SINA -> MxSharePlatform.SINA
                                else -> MxSharePlatform.WX
                            }
                        )
                    }
                }
            ).open()
    }

    /**
     * Shares plain text directly to the chosen platform, with no panel. The when needs no else
     * because it covers every MxSharePlatform value, and onStart maps the value back the same way.
     */
    fun shareText(
        activity: Activity,
        content: String,
        listener: MxShareListener,
        platform: MxSharePlatform
    ) {
        val action = ShareAction(activity).withText(content)
        action.setPlatform(
            when (platform) {
                MxSharePlatform.WX_CIRCLE -> SHARE_MEDIA.WEIXIN_CIRCLE
                MxSharePlatform.WX -> SHARE_MEDIA.WEIXIN
                MxSharePlatform.QQ -> SHARE_MEDIA.QQ
                MxSharePlatform.SINA -> SHARE_MEDIA.SINA
            }
        )
            .setCallback(
                object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA) {
                        listener.onShareCancel()
                    }

                    override fun onError(p0: SHARE_MEDIA, p1: Throwable) {
                        listener.onShareError(p1)
                    }

                    override fun onStart(p0: SHARE_MEDIA) {
                        listener.onShareStart(
                            when (p0) {
                                SHARE_MEDIA.WEIXIN_CIRCLE -> MxSharePlatform.WX_CIRCLE
                                SHARE_MEDIA.WEIXIN -> MxSharePlatform.WX
                                SHARE_MEDIA.QQ -> MxSharePlatform.QQ
                                SHARE_MEDIA.SINA -> MxSharePlatform.SINA
                                else -> MxSharePlatform.WX
                            }
                        )
                    }
                }
            ).share()
    }

    fun shareImage(
        activity: Activity,
        bitmap: Bitmap,
        listener: MxShareListener,
        platform: MxSharePlatform
    ) {
        val image = UMImage(activity, bitmap)
        // The shared bitmap also serves as its own thumbnail.
        image.setThumb(image)
        // Apart from the media, this follows the same platform mapping and callback forwarding as
        // shareText.
        val action = ShareAction(activity).withMedia(image)
        action.setPlatform(
            when (platform) {
                MxSharePlatform.WX_CIRCLE -> SHARE_MEDIA.WEIXIN_CIRCLE
                MxSharePlatform.WX -> SHARE_MEDIA.WEIXIN
                MxSharePlatform.QQ -> SHARE_MEDIA.QQ
                MxSharePlatform.SINA -> SHARE_MEDIA.SINA
            }
        )
            .setCallback(
                object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA) {
                        listener.onShareCancel()
                    }

                    override fun onError(p0: SHARE_MEDIA, p1: Throwable) {
                        listener.onShareError(p1)
                    }

                    override fun onStart(p0: SHARE_MEDIA) {
                        listener.onShareStart(
                            when (p0) {
                                SHARE_MEDIA.WEIXIN_CIRCLE -> MxSharePlatform.WX_CIRCLE
                                SHARE_MEDIA.WEIXIN -> MxSharePlatform.WX
                                SHARE_MEDIA.QQ -> MxSharePlatform.QQ
                                SHARE_MEDIA.SINA -> MxSharePlatform.SINA
                                else -> MxSharePlatform.WX
                            }
                        )
                    }
                }
            ).share()
    }
}

/*
 * Splash screen that decides where the app goes at launch. It first fetches the version config. If
 * the server's version code is newer, it shows an upgrade dialog. Otherwise a logged-in user gets
 * a start ad, shown with a three-second skip countdown. Every failure or empty result falls back
 * to startDelay, which routes after 1.5 seconds. Each routing method (startToMain, jumpToMain,
 * startWithWeb) calls finish, so this screen leaves the back stack. The forceUpdateRequired field
 * carries the dialog's force flag into the asynchronous download error callback.
 */
package com.melrinix.marketing.ui.start

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.StartAd
import com.melrinix.marketing.model.VersionConfig
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.login.LoginActivity
import com.melrinix.marketing.ui.operator.OperatorMainActivity
import com.melrinix.marketing.ui.web.SimpleWebActivity
import com.melrinix.marketing.update.HProgressDialogUtils
import com.melrinix.marketing.utils.AppLogHelper
import com.google.gson.Gson
import com.gyf.immersionbar.BarHide
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseActivity
import com.permissionx.guolindev.PermissionX
import com.uber.autodispose.AutoDispose
import com.xuexiang.xupdate.XUpdate
import com.xuexiang.xupdate.service.OnFileDownloadListener
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_start.*
import org.jetbrains.anko.startActivity
import java.io.File

class StartActivity : com.mx.draberex.ui.BaseActivity() {
    override fun initView() {
        // Full screen with the system bars hidden, so the splash image covers the whole display.
        mImmersionBar.fullScreen(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun initData() {
        loadConfig()
    }

    override fun getLayoutId() = R.layout.activity_start
    override fun getMultiStateReplaceView() = null
    override fun getToolbarTitle(): String? = null

    private fun loadConfig() {

        // A non-successful response becomes an error carrying the server's ErrorBody message, or a
        // generic network message when there is no error body; a successful response with a null
        // body becomes a default VersionConfig. Any error skips version checking and ad loading
        // and goes to startDelay.
        Api.getVersionConfig().flatMap {
            if (it.isSuccessful)
                Single.just(it.body() ?: VersionConfig::class.java.newInstance())
            else {
                val errorMsg = it.errorBody()?.string()
                    ?: return@flatMap Single.error<VersionConfig>(MxHttpException("网络异常"))
                val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                Single.error(MxHttpException(errorBody.message ?: "出错了"))
            }
        }.toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            versionControl(it)
        }, Consumer {
            startDelay()
        })

        // Logged when the request is made, not when it completes, so it is recorded even if the
        // config request fails.
        AppLogHelper.onPageStart("OPEN_APP")

    }

    private fun versionControl(config: VersionConfig) {
        var updateVersion = false
        val versionNumber = config.data_version_number
        val downloadUrl = config.data_download_url
        try {
            // Example: installed version code 12 and server "15" gives 12 < 15, so an update is
            // offered. A server value of "abc" throws NumberFormatException, updateVersion stays
            // false and the ad path runs.
            updateVersion = AppUtils.getAppVersionCode() < Integer.parseInt(versionNumber)
        } catch (e: NumberFormatException) {
            // unparsable version number: treat as no update
        }

        if (updateVersion) {
            val updateMessage =
                if (TextUtils.isEmpty(config.data_content)) "" else config.data_content
            val forceUpdate = config.data_is_force_update == 1
            // Stored before the dialog opens because the download's onError runs later and needs
            // this flag to choose between finish and startToMain.
            forceUpdateRequired = forceUpdate

            if (forceUpdate) {
                AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle("版本升级").setMessage(updateMessage).setCancelable(false)
                    .setPositiveButton("下载"
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        downloadApk(downloadUrl)
                    }
                    .setNegativeButton("取消"
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        // With a forced update, declining closes the app instead of continuing.
                        finish()
                    }
                    .create().show()
            } else {
                AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .setTitle("版本升级").setMessage(updateMessage).setCancelable(false)
                    .setPositiveButton("下载"
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        downloadApk(downloadUrl)
                    }
                    .setNegativeButton("取消"
                    ) { dialog, _ ->
                        dialog?.dismiss()
                        // An optional update can be declined. This goes straight to routing and
                        // skips the start ad.
                        startToMain()
                    }
                    .create().show()
            }

        } else {
            loadSpImg()
        }
    }

    private var countDownTimer: CountDownTimer? = null

    private var forceUpdateRequired = false

    private fun loadSpImg() {
        // Ads are only requested for logged-in users. This is why jumpToMain and startWithWeb,
        // which run only from the ad, route without checking login.
        if (AppHolder.isLogin()) {
            Api.getStartAd().flatMap {
                if (it.isSuccessful)
                    Single.just(it.body() ?: emptyList<StartAd>())
                else {
                    val errorMsg = it.errorBody()?.string()
                        ?: return@flatMap Single.error<List<StartAd>>(MxHttpException("网络异常"))
                    val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }.onErrorReturnItem(emptyList()).toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    if (it.isEmpty()) {
                        startDelay()
                    } else showSpImage(it[0])
                }, Consumer {
                    startDelay()
                })
        } else {
            startDelay()
        }
    }

    private fun showSpImage(startAd: StartAd) {
        Glide.with(this)
            .load(startAd.data_image_url)
            .into(sp_bg)
        sp_bg.setOnClickListener {
            startWithWeb(startAd.data_item_value, startAd.data_id)

        }
        // The null check keeps the timer from being created twice if this method runs again.
        if (countDownTimer == null) {
            // With 3200 ms and 1000 ms ticks, onTick fires at about 3200, 2200 and 1200 ms
            // remaining, showing 3s, 2s and 1s. The last 200 ms pass without a tick, then onFinish
            // shows 0s and routes.
            countDownTimer = object : CountDownTimer(3200, 1000) {
                override fun onFinish() {
                    sp_jump_btn.text = "跳过(0s)"
                    jumpToMain()
                }

                override fun onTick(millisUntilFinished: Long) {
                    sp_jump_btn.text = "跳过(${millisUntilFinished / 1000}s)"
                }

            }
        }
        // Skipping and the countdown end both route through jumpToMain. The timer is only
        // cancelled in onRelease.
        sp_jump_btn.setOnClickListener {
            jumpToMain()
        }
        sp_jump_btn.visibility = View.VISIBLE
        countDownTimer?.start()
    }

    override fun onRelease() {
        super.onRelease()
        // Stops the countdown so onFinish cannot call jumpToMain after the activity is released.
        countDownTimer?.cancel()
    }

    private fun downloadApk(downloadUrl: String) {
        // Storage permissions are requested before downloading into the external Downloads
        // directory. A refusal finishes the activity, even for an optional update.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    XUpdate.newBuild(this).apkCacheDir(PathUtils.getExternalDownloadsPath()).build()
                        .download(downloadUrl,
                            object : OnFileDownloadListener {
                                override fun onStart() {
                                    HProgressDialogUtils.showHorizontalProgressDialog(
                                        this@StartActivity,
                                        "正在下载",
                                        false
                                    )
                                }

                                override fun onProgress(progress: Float, total: Long) {
                                    // progress is a 0–1 fraction, so 0.456 becomes 46 on the
                                    // progress dialog.
                                    HProgressDialogUtils.setProgress(Math.round(progress * 100))
                                }

                                override fun onCompleted(file: File): Boolean {
                                    HProgressDialogUtils.cancel()
                                    // The system installer is started with the downloaded APK
                                    // file.
                                    val intent = IntentUtils.getInstallAppIntent(file)
                                    startActivity(intent)
                                    return false
                                }

                                override fun onError(throwable: Throwable) {
                                    HProgressDialogUtils.cancel()
                                    ToastUtils.showShort("下载失败")
                                    // A failed forced update closes the app. A failed optional
                                    // update continues into the app.
                                    if (forceUpdateRequired) finish() else startToMain()
                                }

                            })
                } else {
                    finish()
                }
            }
    }

    private fun startDelay() {
        // Fixed 1.5-second pause so the splash stays visible when there is no ad or a request
        // fails.
        Handler().postDelayed({
            startToMain()
        }, 1500L)
    }

    private fun startToMain() {
        // A stored first-start version of 0 means the intro pages have not been shown, so they
        // come before the login and role checks.
        if (AppHolder.getFirstStartVersion() == 0) {
            startActivity<StartPagerActivity>()
        } else {
            if (AppHolder.isLogin()) {
                // Logged-in users are split by role: operators go to OperatorMainActivity,
                // everyone else to MainActivity.
                if (AppHolder.isOperator()) {
                    startActivity(Intent(this, OperatorMainActivity::class.java))
                } else startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        finish()
    }

    private fun startWithWeb(url: String, dataId: String) {
        // The home screen is launched first so the ad's target opens on top of it. Going back from
        // the ad then lands in the app instead of on the splash.
        if (AppHolder.getFirstStartVersion() == 0) {
            startActivity<StartPagerActivity>()
        } else {
            if (AppHolder.isOperator()) {
                startActivity(Intent(this, OperatorMainActivity::class.java))
            } else startActivity(Intent(this, MainActivity::class.java))
        }
        try {
            val uri = Uri.parse(url)
            // URIs with the "cyqc" scheme are handed to the system as ACTION_VIEW intents. Any
            // other value opens in SimpleWebActivity with an ad log tag.
            if (TextUtils.equals("cyqc", uri.scheme)) {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                SimpleWebActivity.startWithLog(this, url,null, "OPEN_SCREEN_AD_INFO", dataId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppLogHelper.addClickLog("INDEX", "OPEN_SCREEN_AD", dataId)
        finish()
    }

    private fun jumpToMain() {
        if (AppHolder.getFirstStartVersion() == 0) {
            startActivity<StartPagerActivity>()
        } else {
            if (AppHolder.isOperator()) {
                startActivity(Intent(this, OperatorMainActivity::class.java))
            } else startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

}

/*
 * Settings screen that keeps the avatar and WeChat label in step with AppHolder's observed user
 * info, and lets the user change the avatar, bind WeChat, open sub-pages or log out. Changing the
 * avatar runs as a chain: the album picks one image, UCrop crops it square, onActivityResult
 * receives the cropped file, and startUpload gets an upload token, uploads the file and sends the
 * returned value to the avatar API. Binding WeChat goes from the Umeng login callback to bindWx,
 * which posts the nickname and openId. After either server update succeeds, the code calls
 * AppHolder.refreshUserInfo, and all subscriptions are disposed through scopeProvider.
 */
package com.melrinix.marketing.ui.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqAvatar
import com.melrinix.marketing.request.ReqBindWx
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.utils.QiniuUploadUtil
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.BaseActivity
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.crop.CropUtil
import com.fenvevan.mxui.roundview.RCImageView
import com.fenvevan.mxumeng.ThirdLoginListener
import com.fenvevan.mxumeng.ThirdUser
import com.fenvevan.mxumeng.UmengLoginUtil
import com.uber.autodispose.AutoDispose
import com.yalantis.ucrop.UCrop
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import org.jetbrains.anko.startActivity
import com.mx.draberex.ext.RxSchedulers

/**
 * 设置主页面
 */

class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        // Built once per initView and captured by the WeChat click handler. Only a successful
        // login reaches bindWx. Failure and cancel just show a toast, and the start callback is
        // ignored.
        val umengLoginUtil = UmengLoginUtil(this, object : ThirdLoginListener {
            override fun loginSuccess(result: ThirdUser, plateform: Int) {
                bindWx(result)
            }

            override fun loginFailure(e: Throwable) {
                ToastUtils.showShort("微信授权失败")
            }

            override fun loginCancel() {
                ToastUtils.showShort("已取消")
            }

            override fun loginStart(plateform: Int) {

            }

        })
        // Runs on the main thread and is disposed with the screen's scope. Every emission redraws
        // both the avatar and the WeChat label, so the view follows whatever user info AppHolder
        // publishes.
        AppHolder.observeUserInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                Glide.with(this)
                    .load(it.data_user_avatar)
                    .error(R.drawable.img_avatar_placeholder)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .into(findViewById<RCImageView>(R.id.iv_avatar))

                // A null or empty openId counts as not bound, so a prompt to bind is shown instead
                // of a nickname.
                if (it.data_wx_openId.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_wechat).text = "请绑定微信"
                } else {
                    findViewById<TextView>(R.id.tv_wechat).text = it.data_wx_nickName
                }
            })
        findViewById<FrameLayout>(R.id.btn_avatar).setOnClickListener {
            choiceImage()
        }
        findViewById<FrameLayout>(R.id.btn_custom).setOnClickListener {
            startActivity<GeneralActivity>()
        }
        findViewById<FrameLayout>(R.id.btn_feedback).setOnClickListener {
            startActivity<FeedbackActivity>()
        }
        findViewById<FrameLayout>(R.id.btn_about).setOnClickListener {
            startActivity<AboutActivity>()
        }
        findViewById<FrameLayout>(R.id.btn_wechat).click(scopeProvider) {
            umengLoginUtil.loginWithWechat(this)
        }

        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            // Nothing is cleared until the user confirms. Login info is cleared before
            // MainActivity starts with the extra "main_intent" set to "main_logout".
            showTipDialog(
                "确定退出登录？",
                confirm = {
                    AppHolder.clearLoginInfo()
                    startActivity<MainActivity>("main_intent" to "main_logout")
                }
            )
        }
    }

    private fun bindWx(result: ThirdUser) {
        val nickName: String = result.nickname
        val opendID: String = result.openId
        // The loading dialog opens on subscribe. On success it is dismissed and the user info is
        // refreshed. On error an error dialog built from handlerErrorInfo is shown instead.
        Api.bindWechat(ReqBindWx(nickName, opendID))
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                dismissDialog()
                ToastUtils.showShort("绑定成功")
                AppHolder.refreshUserInfo()
            }, Consumer {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    private fun choiceImage() {
        Album.image(this)
            .singleChoice()
            .camera(true)
            .columnCount(2)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    // Only one image can be chosen, so just the first entry is used. An empty
                    // result starts no crop.
                    val albumFile = result.getOrNull(0)
                    if (null != albumFile) {
                        startCrop(Uri.fromFile(File(albumFile.path)))
                    }
                }
            })
            .start()
    }

    fun startCrop(uri: Uri) {
        // Crops to a 1:1 ratio and writes to the destination Uri given by CropUtil. The result
        // comes back through onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, CropUtil.getDestUri(this))
            .withAspectRatio(1f, 1f)
            .withOptions(CropUtil.getDefaultOption(this))
            .start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are passed only to super. A cropped result that is neither an error
        // nor RESULT_OK, such as a cancel, does nothing.
        if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == UCrop.RESULT_ERROR) {
                ToastUtils.showShort("裁剪失败")
            } else if (resultCode == Activity.RESULT_OK) {
                // The cropped image is shown in the avatar view right away, before the upload has
                // finished. The Uri is then turned into a File and uploaded.
                val output = UCrop.getOutput(data!!)
                output?.let {
                    Glide.with(this).load(it).into(findViewById<RCImageView>(R.id.iv_avatar))
                    val file: File = UriUtils.uri2File(it)
                    startUpload(file)
                }
            }
        }
    }


    override fun initData() {
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun getToolbarTitle(): String? {
        return "设置"
    }

    private fun startUpload(file: File) {
        Api.getQiniuToken()
            .flatMap { qn ->
                Observable.create<String> {
                    QiniuUploadUtil.upload(file, qn.qiniu_token, qn.domain_name, object : QiniuUploadUtil.QiniuUploadCallback {
                        override fun onSuccess(file: File, result: String) {
                            it.onNext(result)
                            it.onComplete()
                        }

                        override fun onError(file: File, error: String) {
                            it.onError(MxHttpException(error))
                        }

                        override fun onProgress(file: File, percent: Double) {
                        }

                        override fun onStart(file: File) {
                        }
                    })
                }
            }
            .flatMap {
                // The upload result string is sent as the new avatar. parseIgnoreResult keeps the
                // chain going without using the response body.
                Api.updateAvatar(ReqAvatar(it))
                    .parseIgnoreResult()
            }
            .subscribeOn(RxSchedulers.io)
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                showSuccessDialog("修改成功")
                AppHolder.refreshUserInfo()
            }, Consumer {
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

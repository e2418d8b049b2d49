/*
 * Shows the operator's profile tab: avatar, feedback, about and logout. The avatar is drawn from
 * each AppHolder.observeUserInfo emission, and a fresh fetch is requested on every resume.
 * Changing it runs choiceImage, then startCrop, then onActivityResult with UCrop.REQUEST_CROP,
 * then startUpload. startUpload fetches a Qiniu token, uploads the cropped file, sends the
 * returned string to Api.updateAvatar and finally refreshes user info. Logout clears login data
 * and sends OperatorMainActivity the main_logout extra, which it turns into a return to
 * LoginActivity.
 */
package com.melrinix.marketing.ui.operator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqAvatar
import com.melrinix.marketing.ui.setting.AboutActivity
import com.melrinix.marketing.ui.setting.FeedbackActivity
import com.melrinix.marketing.utils.QiniuUploadUtil
import com.melrinix.marketing.widget.showTipDialog
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.crop.CropUtil
import com.fenvevan.mxui.roundview.RCImageView
import com.uber.autodispose.AutoDispose
import com.yalantis.ucrop.UCrop
import com.yanzhenjie.album.Album
import io.reactivex.Observable
import java.io.File
import org.jetbrains.anko.startActivity

class OperatorMineFragment:BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_operator_mine
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        // Sizes the placeholder view to the real status bar height so the content starts below it.
        requireView().findViewById<View>(R.id.fake_status_bar).layoutParams.height =
            ImmersionBar.getStatusBarHeight(requireActivity())
        requireView().findViewById<FrameLayout>(R.id.btn_avatar).setOnClickListener {
            choiceImage()
        }
        requireView().findViewById<FrameLayout>(R.id.btn_feedback).setOnClickListener {
            startActivity(Intent(activity!!, FeedbackActivity::class.java))
        }

        requireView().findViewById<FrameLayout>(R.id.btn_about).setOnClickListener {
            startActivity(Intent(activity!!, AboutActivity::class.java))
        }
        requireView().findViewById<Button>(R.id.btn_logout).setOnClickListener {
            showTipDialog("确定退出登录？",confirm = {
                AppHolder.clearLoginInfo()
                requireContext().startActivity<OperatorMainActivity>("main_intent" to "main_logout")
            })
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        AppHolder.refreshUserInfo()
    }

    override fun lazyLoad() {
        super.lazyLoad()

        // toMain keeps Glide and view access on the main thread, and AutoDispose ends the
        // subscription with the fragment's scope.
        AppHolder.observeUserInfo()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The placeholder and the error image are the same drawable, so a null or failing
                // avatar URL still shows it.
                Glide.with(this)
                    .load(it.data_user_avatar)
                    .error(R.drawable.img_avatar_placeholder)
                    .placeholder(R.drawable.img_avatar_placeholder)
                    .into(requireView().findViewById<RCImageView>(R.id.iv_avatar))
            }
    }

    private fun choiceImage() {
        Album.image(this)
            .singleChoice()
            .camera(true)
            .columnCount(2)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result ->
                result.getOrNull(0)?.let {
                    val uri = Uri.fromFile(File(it.path))
                    startCrop(uri)
                }
            }
            .start()
    }

    fun startCrop(uri: Uri) {
        // The crop is forced to a 1:1 ratio. Passing this fragment to start routes the result back
        // to this fragment's onActivityResult.
        UCrop.of(uri, CropUtil.getDestUri(requireContext()))
            .withAspectRatio(1f, 1f)
            .withOptions(CropUtil.getDefaultOption(requireContext()))
            .start(requireActivity(), this)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. A cancelled crop matches neither branch and does
        // nothing.
        if (requestCode == UCrop.REQUEST_CROP) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val d = UCrop.getOutput(data!!)
                    // A null output skips both the preview and the upload.
                    if(d!=null){
                        // Shows the cropped image locally straight away, before the upload has
                        // finished.
                        Glide.with(this).load(d).into(requireView().findViewById<RCImageView>(R.id.iv_avatar))
                        // The uploader takes a File, so the crop output Uri is converted first.
                        val f = UriUtils.uri2File(d)
                        startUpload(f)
                    }
                }
                UCrop.RESULT_ERROR -> {
                    ToastUtils.showShort("裁剪失败")
                }
            }
        }
    }


    private fun startUpload(file:File){
        // Each stage starts only after the previous one emits, so an error at any step skips the
        // rest and reaches the error handler.
        Api.getQiniuToken()
            .flatMap { qn ->
                Observable.create<String> { emitter ->
                    QiniuUploadUtil.upload(file,qn.qiniu_token,qn.domain_name,object :QiniuUploadUtil.QiniuUploadCallback{
                        override fun onStart(file: File) {

                        }

                        override fun onProgress(file: File, percent: Double) {

                        }

                        override fun onSuccess(file: File, result: String) {
                            emitter.onNext(result)
                            emitter.onComplete()
                        }

                        override fun onError(file: File, error: String) {
                            emitter.onError(MxHttpException(error))
                        }

                    })
                }
            }
            .flatMap {
                // The string returned by the upload becomes the avatar value in the update
                // request.
                Api.updateAvatar(ReqAvatar(it))
                    .parseIgnoreResult()
            }
            .subscribeOn(RxSchedulers.io)
            .toMain()
            .doOnSubscribe { showLoadingDialog() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                showSuccessDialog("修改成功")
                // Fetches the updated user info so observers, including this fragment's avatar
                // view, receive the server's current data.
                AppHolder.refreshUserInfo()
            },{
                // Reached by a failure in any stage: token, upload or avatar update.
                showErrorDialog(handlerErrorInfo(it))
            })
    }
}

/*
 * Collects a name, phone number, ID number and front and back ID photos as the first step of the
 * final payment flow. Each photo is picked through Album, previewed at once with Glide, and
 * uploaded in the background. Only a successful upload stores the returned URL in card1Url or
 * card2Url. commit checks all five values in order and stops at the first missing one. It then
 * writes them into a view model scoped to the activity and asks OrderPayFinalActivity to advance
 * to step 1, so later steps can read the same instance.
 */
package com.melrinix.marketing.ui.order2

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.utils.QiniuUploadUtil
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseFragment
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Album
import io.reactivex.Observable
import java.io.File

class OrderPayFinal0Fragment : BaseFragment() {

    private lateinit var mViewModel: OrderPayFinalViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_order_pay_final0
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView(parentView: View) {
        // Scoping the view model to the activity, not this fragment, is what lets the next step
        // see the data given to initUserInfo.
        mViewModel = ViewModelProvider(activity!!).get(OrderPayFinalViewModel::class.java)
            .also {
                renderMultiState(it)
                renderDialogState(it)
            }

        val card1Btn = view!!.findViewById<ImageView>(R.id.btn_card1)
        card1Btn.click(scopeProvider) {
            selectCard1()
        }
        val card2Btn = view!!.findViewById<ImageView>(R.id.btn_card2)
        card2Btn.click(scopeProvider) {
            selectCard2()
        }
        val nextBtn = view!!.findViewById<Button>(R.id.btn_next)
        nextBtn.click(scopeProvider) {
            commit()
        }
    }

    override fun initData() {
    }

    /**
     * Both stay empty until an upload succeeds, and commit refuses to continue while either one is
     * empty.
     */
    private var card1Url = ""
    private var card2Url = ""

    private fun commit() {
        val nameET = view!!.findViewById<EditText>(R.id.et_name)
        val name = nameET.text.toString()
        val phoneET = view!!.findViewById<EditText>(R.id.et_phone)
        val phone = phoneET.text.toString()
        val cardET = view!!.findViewById<EditText>(R.id.et_card)
        val card = cardET.text.toString()
        // Only the first empty field is reported. For example, if the name is filled and the phone
        // is empty, the phone field's hint is shown and the ID number is never checked.
        if (name.isEmpty()) {
            ToastUtils.showShort(nameET.hint)
            return
        }
        if (phone.isEmpty()) {
            ToastUtils.showShort(phoneET.hint)
            return
        }
        if (card.isEmpty()) {
            ToastUtils.showShort(cardET.hint)
            return
        }
        if (card1Url.isEmpty()) {
            ToastUtils.showShort("请上传身份证正面照片")
            return
        }
        if (card2Url.isEmpty()) {
            ToastUtils.showShort("请上传身份证背面照片")
            return
        }

        // The data must be stored before next(1), because the following step reads it from the
        // shared view model. The cast requires the host to be OrderPayFinalActivity.
        mViewModel.initUserInfo(name, phone, card, card1Url, card2Url)
        (requireActivity() as OrderPayFinalActivity).next(1)
    }

    private fun selectCard1() {
        Album.image(this)
            .singleChoice()
            .camera(true)
            .columnCount(2)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult {
                // singleChoice returns at most one image. An empty result, such as a cancelled
                // pick, leaves the preview and the URL unchanged.
                it.getOrNull(0)?.let { album ->
                    Glide.with(this)
                        .load(album.path)
                        .into(view!!.findViewById<ImageView>(R.id.btn_card1))
                    // The preview appears before the upload finishes, so an image can be shown
                    // while card1Url is still empty.
                    uploadCard1(File(album.path))
                }
            }
            .start()
    }

    private fun selectCard2() {
        Album.image(this)
            .singleChoice()
            .camera(true)
            .columnCount(2)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult {
                it.getOrNull(0)?.let { album ->
                    Glide.with(this)
                        .load(album.path)
                        .into(view!!.findViewById<ImageView>(R.id.btn_card2))
                    // This follows the same flow as the front photo but fills the back image and
                    // card2Url.
                    uploadCard2(File(album.path))
                }
            }
            .start()
    }

    private fun uploadCard1(file: File) {
        // The loading dialog opens on subscribe. A success closes it, and a failure replaces it
        // with an error dialog while the URL keeps its previous value.
        uploadObservable(file).toMain().doOnSubscribe {
            showLoadingDialog()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            dismissDialog()
            card1Url = it
        }, {
            showErrorDialog(handlerErrorInfo(it))
        })
    }

    private fun uploadCard2(file: File) {
        uploadObservable(file).toMain().doOnSubscribe {
            showLoadingDialog()
        }.`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
            dismissDialog()
            card2Url = it
        }, {
            showErrorDialog(handlerErrorInfo(it))
        })
    }

    // Fetches an upload token, then uploads the file and emits its resulting URL
    private fun uploadObservable(file: File): Observable<String> {
        // The upload token request runs first, and its token and domain are passed to the upload.
        // subscribeOn(io) moves both the token call and the start of the upload off the main
        // thread.
        return Api.getQiniuToken().flatMap {
            Observable.create<String> { emitter ->
                QiniuUploadUtil.upload(
                    file,
                    it.qiniu_token,
                    it.domain_name,
                    object : QiniuUploadUtil.QiniuUploadCallback {
                        override fun onStart(file: File) {}

                        // A single result is emitted and then the stream completes, so the
                        // subscriber stores exactly one URL per upload.
                        override fun onSuccess(file: File, result: String) {
                            emitter.onNext(result)
                            emitter.onComplete()
                        }

                        override fun onError(file: File, error: String) {
                            // The error text is wrapped in MxHttpException so the subscriber's
                            // error path can pass it to handlerErrorInfo.
                            emitter.onError(MxHttpException(error))
                        }

                        // Progress updates are ignored, and only the loading dialog signals that
                        // work is in progress.
                        override fun onProgress(file: File, percent: Double) {}
                    })
            }
        }.subscribeOn(RxSchedulers.io)
    }
}

/*
 * Shows an invoice file inside the screen. The "url" extra is downloaded once both storage
 * permissions are granted, saved under a name made from the URL's MD5 plus its extension, and then
 * handed to a TbsReaderView. A toolbar button instead passes the same URL to an outside app
 * through ACTION_VIEW. The reader view is created in initView before the permission request, so it
 * exists when displayFile runs, and it is stopped in onDestroy. Denying either permission closes
 * the screen.
 */
package com.melrinix.marketing.ui.order

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.EncryptUtils
import com.melrinix.marketing.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.permissionx.guolindev.PermissionX
import com.tencent.smtt.sdk.TbsReaderView

import java.io.File

import org.jetbrains.anko.internals.AnkoInternals

class InvoiceViewActivity : BaseActivity(), TbsReaderView.ReaderCallback {
    override fun getLayoutId() = R.layout.activity_invoice_view

    override fun getToolbarTitle() = "查看发票"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        // Set by start under the key "url". It may be null if the activity was launched another
        // way.
        val pdfUrl = intent.getStringExtra("url")
        initToolbar {
            right1 {
                (this as TextView).run {
                    text = "下载发票"
                    setTextColor(color(R.color.colorPrimary))
                }
                setViewVisible(this)
                setOnClickListener {
                    // With no URL the button does nothing.
                    pdfUrl?.run {
                        val uri = Uri.parse(this)
                        //打开自带浏览器
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        startActivity(intent)
                    }

                }
            }
        }
        // Must exist before the download finishes, because displayFile uses it through safe calls
        // that would silently skip opening if it were null.
        tbsReaderView = TbsReaderView(this, this)
        findViewById<FrameLayout>(R.id.layout_view).addView(tbsReaderView)

        PermissionX.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->

                if (allGranted) {
                    // A missing or empty URL leaves the screen blank, with no error shown.
                    if (TextUtils.isEmpty(pdfUrl)) return@request
                    val params = OkGo.get<File>(pdfUrl)
                    val fileSavePath =
                        EncryptUtils.encryptMD5ToString(pdfUrl) + "." + getFileType(
                            Uri.parse(pdfUrl!!).path ?: pdfUrl
                        )
                    params.tag(this)
                        .execute(object : FileCallback(fileSavePath) {
                            override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                                showLoadingDialog()
                            }

                            override fun onSuccess(response: Response<File>) {
                                dismissDialog()
                                displayFile(response.body())
                            }

                            override fun onError(response: Response<File>) {
                                showErrorDialog("加载失败")
                            }

                        })
                } else {
                    finish()
                }
            }
    }

    private var tbsReaderView: TbsReaderView? = null
    /**
     * Opens a downloaded file in the reader view. The reader chooses how to render it by the
     * extension of the file name.
     */
    fun displayFile(file: File) {
        val dir: String = file.absolutePath
        val mBaseDir = File(dir)
        // This checks the file's own path, which normally exists after a download. If mkdir fails,
        // the error dialog is shown but opening is still tried.
        if (!mBaseDir.exists()) {
            val bFlag = mBaseDir.mkdir()
            if (!bFlag) {
                showErrorDialog("加载失败")
            }
        }
        val bundle = Bundle()
        bundle.putString("filePath", file.absolutePath)
        bundle.putString("tempPath", file.absolutePath)
        val result = tbsReaderView?.preOpen(getFileType(file.name), false)
        // A null result, when there is no reader view, is treated the same as a refusal.
        if (result == true) {
            tbsReaderView?.openFile(bundle)
        } else {
            showErrorDialog("加载失败")
        }

    }

    override fun onDestroy() {
        tbsReaderView?.onStop()
        super.onDestroy()
    }

    override fun onCallBackAction(p0: Int?, p1: Any?, p2: Any?) {

    }

    /**
     * Returns the text after the last dot. For example, "inv.pdf" gives "pdf" and "a.tar.gz" gives
     * "gz". Null, an empty string, or a name with no dot gives "".
     */
    fun getFileType(paramString: String?): String {
        var str = ""
        if (TextUtils.isEmpty(paramString)) {
            return str
        }
        val i = paramString!!.lastIndexOf('.')
        if (i <= -1) {
            return str
        }
        str = paramString.substring(i + 1)
        return str
    }

    override fun initData() {

    }

    companion object {

        /**
         * Passes pdfUrl as the "url" extra that initView reads.
         */
        fun start(context: Context, pdfUrl: String) {
            AnkoInternals.internalStartActivity(
                context,
                InvoiceViewActivity::class.java,
                arrayOf("url" to pdfUrl)
            )
        }
    }

}

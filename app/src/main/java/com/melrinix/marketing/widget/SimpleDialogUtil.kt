/*
 * Extension functions on BaseActivity and BaseFragment that open CustomDialog pop-ups and add a
 * SuccessPageFragment over a container. Each dialog function passes a layout id to
 * CustomDialog.show and fills the views in onBind: it finds them by id, sets their text, hides the
 * cancel button when its label is empty, and wires each button to dismiss the dialog and then run
 * the optional callback.
 */
package com.melrinix.marketing.widget

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melrinix.marketing.R
import com.kongzue.dialog.v3.CustomDialog
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.BaseFragment
import com.mx.draberex.utils.setViewGone

/**
 * Passing "" as cancelStr leaves only the OK button. Both callbacks are optional, so any button
 * can simply close the dialog.
 */
fun BaseActivity.showTipDialog(content:String, okStr: String = "确定", cancelStr : String = "取消",
                               confirm : (() -> Unit)? = null, cancel: (() -> Unit)? = null) {
    CustomDialog.show(this as AppCompatActivity, R.layout.dialog_simple_tip, object: CustomDialog.OnBindView{
        override fun onBind(dialog: CustomDialog?, v: View?) {
            val tvContent = v?.findViewById<TextView>(R.id.tv_content)
            val btnCancel = v?.findViewById<TextView>(R.id.btn_cancel)
            val btnOk = v?.findViewById<TextView>(R.id.btn_ok)

            // The !! requires dialog_simple_tip to contain tv_content, btn_cancel and btn_ok. A
            // missing id throws NullPointerException inside onBind.
            tvContent!!.text = content

            btnCancel!!.text = cancelStr
            // The cancel button still gets a click listener below, but it cannot be tapped while
            // gone.
            if (cancelStr.isEmpty()) {
                btnCancel.setViewGone()
            }

            btnOk!!.text = okStr

            btnCancel.setOnClickListener {
                // Dismissing comes first, so the dialog closes whether or not a callback was
                // supplied.
                dialog?.doDismiss()
                cancel?.invoke()
            }

            btnOk.setOnClickListener {
                dialog?.doDismiss()
                confirm?.invoke()
            }
        }
    })
}

/**
 * Same flow as showTipDialog, but uses a layout that also has a tv_title, which must exist or the
 * !! below throws.
 */
fun BaseActivity.showTitleDialog(title: String, content: String, okStr: String = "确定", cancelStr: String = "取消",
                                 okEvent: (() -> Unit)? = null, cancelEvent: (() -> Unit)? = null) {
    CustomDialog.show(this as AppCompatActivity, R.layout.dialog_simple_title_tip, object: CustomDialog.OnBindView{
        override fun onBind(dialog: CustomDialog?, v: View?) {
            val tvTitle = v?.findViewById<TextView>(R.id.tv_title)
            val tvContent = v?.findViewById<TextView>(R.id.tv_content)
            val btnCancel = v?.findViewById<TextView>(R.id.btn_cancel)
            val btnOk = v?.findViewById<TextView>(R.id.btn_ok)

            tvTitle!!.text = title
            tvContent!!.text = content

            btnCancel!!.text = cancelStr
            if (cancelStr.isEmpty()) {
                btnCancel.setViewGone()
            }

            btnOk!!.text = okStr

            btnCancel.setOnClickListener {
                dialog?.doDismiss()
                cancelEvent?.invoke()
            }

            btnOk.setOnClickListener {
                dialog?.doDismiss()
                okEvent?.invoke()
            }
        }
    })
}

/**
 * A single btn_see button that only dismisses. The caller gets no callback.
 */
fun BaseActivity.showSingleLineDialog(content: String) {
    CustomDialog.show(this as AppCompatActivity, R.layout.dialog_base_single_tip, object: CustomDialog.OnBindView{
        override fun onBind(dialog: CustomDialog?, v: View?) {
            val tvContent = v?.findViewById<TextView>(R.id.tv_content)
            val btnSee = v?.findViewById<TextView>(R.id.btn_see)

            tvContent!!.text = content
            btnSee!!.setOnClickListener {
                dialog?.doDismiss()
            }
        }
    })
}

/**
 * Fragment version of showTipDialog. requireActivity() throws IllegalStateException if the
 * fragment is not attached when this is called.
 */
fun BaseFragment.showTipDialog(content:String, okStr: String = "确定", cancelStr: String = "取消",
                               confirm: (() -> Unit)? = null, cancel: (() -> Unit)? = null) {
    CustomDialog.show(requireActivity() as AppCompatActivity, R.layout.dialog_simple_tip, object: CustomDialog.OnBindView{
        override fun onBind(dialog: CustomDialog?, v: View?) {
            val tvContent = v?.findViewById<TextView>(R.id.tv_content)
            val btnCancel = v?.findViewById<TextView>(R.id.btn_cancel)
            val btnOk = v?.findViewById<TextView>(R.id.btn_ok)

            tvContent!!.text = content

            btnCancel!!.text = cancelStr
            if (cancelStr.isEmpty()) {
                btnCancel.setViewGone()
            }

            btnOk!!.text = okStr
            btnCancel.setOnClickListener {
                dialog?.doDismiss()
                cancel?.invoke()
            }

            btnOk.setOnClickListener {
                dialog?.doDismiss()
                confirm?.invoke()
            }
        }
    })
}

/**
 * The page is added on top of layoutContainer, not put in its place. The default,
 * android.R.id.content, covers the activity's whole content area, and the views underneath stay in
 * the hierarchy.
 */
fun BaseActivity.showSuccessPage(layoutContainer: Int = android.R.id.content, content: String, hint : String? = null,
                                 showLeftBtn: Boolean = false, showRightBtn: Boolean = true, leftStr: String? = null,
                                 rightStr: String? = null, closeEvent: (() -> Unit)? = null, leftEvent: (() -> Unit)? = null,
                                 rightEvent: (() -> Unit)? = null, imageSrc: Int = R.drawable.ic_success) {
    val fragment = SuccessPageFragment(content, hint, showLeftBtn, showRightBtn, leftStr, rightStr, closeEvent, leftEvent, rightEvent, imageSrc)
    // commitAllowingStateLoss lets this run even after the activity has saved its state, but the
    // added fragment may then be missing after a restore.
    supportFragmentManager.beginTransaction().add(layoutContainer, fragment).commitAllowingStateLoss()
}

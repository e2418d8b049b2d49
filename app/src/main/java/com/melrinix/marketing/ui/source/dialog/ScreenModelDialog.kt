/*
 * Shows a popup list of screen models fetched for the given query params and reports the chosen
 * one back. onViewCreated sets up the list and starts the request, keeping its Disposable. The
 * results arrive on the main thread, are matched against defaultValue to preselect an entry, and
 * then fill the adapter. A click stores its position in the adapter and dismisses the popup.
 * onDismiss then passes the item at that position to selectedListener, and onDestroy cancels any
 * pending request.
 */
package com.melrinix.marketing.ui.source.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.source.model.ScreenModel
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

import io.reactivex.Single
import io.reactivex.disposables.Disposable

import razerdp.basepopup.BaseLazyPopupWindow
import razerdp.util.SimpleAnimationUtils

class ScreenModelDialog(
    context: Context,
    val params: HashMap<String, String>,
    val defaultValue: String? = null,
    val selectedListener: ((ScreenModel) -> Unit)? = null
) : BaseLazyPopupWindow(context) {

    /**
     * Set in doOnSubscribe so that onDestroy can cancel a request still in flight.
     */
    private var disposable: Disposable? = null
    /**
     * Holds both the loaded list and selectPosition, the only selection state that onDismiss
     * reads.
     */
    private val mAdapter = ScreenModelAdapter()

    override fun onCreateContentView(): View = createPopupById(R.layout.dialog_screen_select_list_loading)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val tvTitle = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progress_bar)
        tvTitle.layoutManager = LinearLayoutManager(context)
        tvTitle.adapter = mAdapter
        // A click commits the selection by dismissing the popup; selectedListener is called from
        // onDismiss, not here.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
            dismiss()
        }
        Api.getSourceScreenModelList(params)
            .flatMap { res ->
                if (res.isSuccessful) {
                    Single.just(res.body() ?: emptyList())
                } else {
                    // A failed response without an error body becomes a generic error; otherwise
                    // the body is parsed as ErrorBody to get its message.
                    val errorMsg = res.errorBody()?.string() ?: return@flatMap Single.error(MxHttpException("网络异常"))
                    val errorBody = Gson().fromJson(errorMsg, ErrorBody::class.java)
                    // Any error, including one from a failed Gson parse, is replaced by an empty
                    // list further down, so on failure the popup just shows an empty list.
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                }
            }
            .onErrorReturnItem(emptyList())
            .toMain()
            .doOnSubscribe {
                // The list is hidden and the spinner shown while loading; the subscribe callback
                // reverses both.
                tvTitle.setViewGone()
                progressBar.setViewVisible()
                disposable = it
            }
            .subscribe { t: List<ScreenModel>, throwable: Throwable? ->
                tvTitle.setViewVisible()
                progressBar.setViewGone()
                // Preselect the entry matching the default value, if any
                defaultValue?.let {
                    // selectPosition is set before setList, so the first bind already highlights
                    // the match.
                    t.forEachIndexed { index, item ->
                        if (it == item.data_model_value) {
                            mAdapter.selectPosition = index
                            // Only the first match counts: with values [A, B, B] and defaultValue
                            // B, selectPosition becomes 1.
                            return@let
                        }
                    }
                }
                mAdapter.setList(t)
            }
    }

    override fun onDestroy() {
        // Disposing stops the subscribe callback from touching views after the popup is destroyed.
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    override fun onDismiss() {
        super.onDismiss()
        // -1 means nothing is chosen. A preselected default also counts as chosen, so dismissing
        // without a click still reports it.
        if (mAdapter.selectPosition != -1) {
            selectedListener?.invoke(mAdapter.data[mAdapter.selectPosition])
        }
    }

    /**
     * Slides in from above by the popup's own height; the dismiss animation reverses this.
     */
    override fun onCreateShowAnimation(): Animation = SimpleAnimationUtils.getTranslateVerticalAnimation(-height, 0, 200)
    override fun onCreateDismissAnimation(): Animation = SimpleAnimationUtils.getTranslateVerticalAnimation(0, -height, 200)
}

/*
 * Loads a list of series from Api into a drop-down popup and hands the picked item to
 * selectedListener when the popup closes. A progress bar shows while the request runs. Once the
 * list arrives, the row whose data_series_value equals defaultValue is preselected. The selection
 * lives only in mAdapter.selectPosition: the loaded default and item clicks both set it, and
 * onDismiss reads it. So closing without a tap still reports a preselected default. The request's
 * Disposable is kept so onDestroy can cancel it.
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
import com.melrinix.marketing.ui.source.model.ScreenSeries
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import razerdp.basepopup.BaseLazyPopupWindow
import razerdp.util.SimpleAnimationUtils

/**
 * 车系
 */
class ScreenSeriesDialog(
    context: Context,
    val params: HashMap<String, String>,
    val sourceType: Int,
    val defaultValue: String? = null,
    val selectedListener: ((ScreenSeries) -> Unit)? = null
) : BaseLazyPopupWindow(context) {

    private val mAdapter = ScreenSeriesAdapter()
    private var disposable: Disposable? = null
    override fun onCreateContentView(): View = createPopupById(R.layout.dialog_screen_select_list_loading)

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val recyclerView: RecyclerView = contentView.findViewById(R.id.recyclerView)
        val progress: ProgressBar = contentView.findViewById(R.id.progress_bar)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.selectPosition = position
            mAdapter.notifyDataSetChanged()
            dismiss()
        }
        // Works on a copy so that removing "seriesId" never changes the caller's params map; the
        // key is sent only when sourceType is 2.
        val map = HashMap(params)
        if (sourceType != 2) {
            map.remove("seriesId")
        }
        Api.getSourceScreenSeriesList(map)
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with a null body is treated as an empty list.
                    return@flatMap Single.just(it.body() ?: emptyList())
                } else {
                    // A failed response becomes an MxHttpException with the server's message, or a
                    // fixed text if there is no body or message. onErrorReturnItem below then
                    // turns this and any other error into an empty list, so the subscriber only
                    // ever receives a list.
                    val errorBody = it.errorBody()?.string() ?: return@flatMap Single.error(MxHttpException("网络异常"))
                    val errorData = Gson().fromJson(errorBody, ErrorBody::class.java)
                    return@flatMap Single.error(MxHttpException(errorData.message ?: "出错了"))
                }
            }.onErrorReturnItem(emptyList())
            .toMain()
            .doOnSubscribe {
                recyclerView.setViewGone()
                progress.setViewVisible()
                // Stored here so onDestroy can cancel the request if the popup goes away before
                // the result arrives.
                disposable = it
            }
            .subscribe { list, _ ->
                recyclerView.setViewVisible()
                progress.setViewGone()
                // The first match wins. For example, if item 3 is the first whose
                // data_series_value equals defaultValue, selectPosition becomes 3. With no match
                // it stays at its earlier value.
                if (defaultValue != null) {
                    loop@ for ((i, item) in list.withIndex()) {
                        if (defaultValue == item.data_series_value) {
                            mAdapter.selectPosition = i
                            break@loop
                        }
                    }
                }
                mAdapter.setList(list)
            }
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposable = null
        super.onDestroy()
    }

    override fun onDismiss() {
        super.onDismiss()
        // A value of -1 means no row was chosen or preselected, so the listener is not called.
        if (mAdapter.selectPosition != -1) {
            selectedListener?.invoke(mAdapter.data[mAdapter.selectPosition])
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides in from one popup height above its place to its final spot over 200 ms; the
        // dismiss animation below reverses this.
        return SimpleAnimationUtils.getTranslateVerticalAnimation(-height, 0, 200)
    }

    override fun onCreateDismissAnimation(): Animation {
        return SimpleAnimationUtils.getTranslateVerticalAnimation(0, -height, 200)
    }
}

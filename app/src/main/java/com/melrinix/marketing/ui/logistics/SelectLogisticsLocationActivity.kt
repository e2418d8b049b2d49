/*
 * Shows a lettered, sectioned list of logistics locations and returns the chosen one to the
 * activity that opened it. A non-empty start extra switches the screen from origin mode to
 * destination mode, which changes the title, the server query and the result key. getLocations
 * loads the list and groups it under one header row per first letter. It also records each
 * header's row position in the shared SelectLocationState. The side bar reads those positions
 * through findLetterPosition to scroll the list.
 */
package com.melrinix.marketing.ui.logistics

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.logistics.adapter.LocationSectionAdapter
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.autoDisposable
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_select_logistics_location.*
import org.jetbrains.anko.startActivityForResult

/**
 * 选择地点结果的Intent key
 */
const val KEY_SELECT_START_LOCATION = "start"
/**
 * The start key carries the chosen origin in the result of an origin pick, and it also passes that
 * origin into a destination request.
 */
const val KEY_SELECT_END_LOCATION = "end"

/**
 * The caller's onActivityResult uses these request codes to tell which picker returned.
 */
const val REQ_SELECT_START_LOCATION = 2323
const val REQ_SELECT_END_LOCATION = 3434

class SelectLogisticsLocationActivity : BaseActivity() {
    companion object {
        fun selectStartLocation(activity: BaseActivity) {
            activity.startActivityForResult<SelectLogisticsLocationActivity>(REQ_SELECT_START_LOCATION)
        }

        /**
         * Passing a start value is what makes initView open in destination mode.
         */
        fun selectEndLocation(activity: BaseActivity, start: String) {
            activity.startActivityForResult<SelectLogisticsLocationActivity>(REQ_SELECT_END_LOCATION,
                KEY_SELECT_START_LOCATION to start)
        }
    }

    private val mAdapter = LocationSectionAdapter()
    /**
     * getLocations fills this state on each load, and the side-bar listener reads it through
     * findLetterPosition.
     */
    private val locationModel = SelectLocationState()
    override fun getLayoutId(): Int {
            return R.layout.activity_select_logistics_location
        }
    override fun getToolbarTitle(): String? {
            return "选择始发地"
        }

    override fun getMultiStateReplaceView(): View? {
        return layout_content
    }

    override fun initData() {
    }

    override fun initView() {
        val tvTitle = findViewById<TextView>(R.id.base_toolbar_tv_title)
        // A null or empty value means origin mode.
        val start = intent.getStringExtra(KEY_SELECT_START_LOCATION)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        sideBar.setOverlayTextView(tv_index)
        // A letter with no recorded header returns -1 and leaves the list where it is.
        sideBar.setOnIndexChangedListener { index, _ ->
            val findLetterPosition = findLetterPosition(index)
            if (findLetterPosition != -1) {
                layoutManager.scrollToPositionWithOffset(findLetterPosition, 0)
            }
        }
        if (start.isNullOrEmpty()) {
            tvTitle.text = "选择始发地"
            getLocations(null)
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.getItem(position)?.let {
                    if (!it.isHeader) {
                        // The pick is written into this activity's own intent, and header rows
                        // ignore taps.
                        intent.putExtra(KEY_SELECT_START_LOCATION, it.data_origin)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        } else {
            tvTitle.text = "选择目的地"
            getLocations(start)
            mAdapter.setOnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                item.let {
                    if (!it.isHeader) {
                        // This intent still holds the start extra it was opened with, so the
                        // result carries both the origin and the destination.
                        intent.putExtra(KEY_SELECT_END_LOCATION, it.data_origin)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }

        }
    }

    private fun getLocations(start: String?) {
        // Failed responses become errors: a null success body becomes an empty list, and an error
        // body is parsed as ErrorBody JSON, falling back to a default message.
        Api.getLogisticsLocation(start).flatMap {
            if (it.isSuccessful) {
                val body = it.body() ?: mutableListOf()
                Single.just(body)
            } else {
                val errorString = it.errorBody()?.string()
                if (errorString == null) {
                    Single.error(MxHttpException("网络异常"))
                } else {
                    val errorBody = Gson().fromJson(errorString, ErrorBody::class.java)
                    val errorMessage = errorBody.message ?: "出错了"
                    Single.error(MxHttpException(errorMessage))
                }
            }
        }.map {
            // Clearing first stops a reload from adding rows on top of the old ones.
            locationModel.clear()
            it.forEachIndexed { index, location ->
                val firstLetter = location.data_first_letter
                // The first pass only marks letters as seen; its stored indexes refer to the raw
                // list. For [A1, A2, B1], items become [headerA, A1, A2, headerB, B1] and the map
                // holds A→0, B→2. The second pass corrects this to A→0, B→3.
                if (locationModel.indexPosition.containsKey(firstLetter)) {
                    locationModel.items.add(location)
                } else {
                    locationModel.letterItems.add(firstLetter)
                    locationModel.items.add(LogisticsLocation.createHeader(firstLetter))
                    locationModel.items.add(location)
                    locationModel.indexPosition[firstLetter] = index
                }
            }

            // 按表头在最终列表中的位置更新字母索引
            locationModel.items.forEachIndexed { i, location ->
                if (location.isHeader)
                    locationModel.indexPosition.put(location.data_first_letter, i)
            }
            locationModel
        }.toMain().doOnSubscribe {
            showLoading()
        }.autoDisposable(scopeProvider).subscribe({
            restoreView()
            // The adapter's rows are replaced by the new list, then the side bar is shown with one
            // entry per letter in first-seen order.
            mAdapter.setList(it.items)
            sideBar.setViewVisible()
            sideBar.setIndexItems(it.letterItems)
        }, {
            showError(handlerErrorInfo(it))
        })

    }

    /**
     * Returns -1 before the first load finishes or for a letter the data lacks.
     */
    private fun findLetterPosition(letter: String): Int {
        return locationModel.indexPosition[letter] ?: -1
    }
}

/*
 * Lets the user pick several cities from a list grouped under letter headers, then passes the
 * picks to a static callback. initData fetches the cities and zips them with the preselected names
 * from the intent. That step builds a SelectCityState holding the rows, each letter's header row
 * and the letters, and marks the preselected cities. On success the adapter and side index bar are
 * filled. The side bar scrolls using header positions from that shared state, and the toolbar
 * button hands the adapter's selection to mResult and closes the screen.
 */
package com.melrinix.marketing.ui.common

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.melrinix.marketing.R
import com.melrinix.marketing.model.CommonCity
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.common.adapter.SelectCityAdapter
import com.melrinix.marketing.widget.SideIndexBar
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import kotlinx.android.synthetic.main.activity_city_multi.*

class CityMultiActivity : BaseActivity() {

    companion object {

        const val KEY_DEFAULT_CITY_LIST = "default_list"
        /**
         * Static slot holding one callback at a time: MultiCitySelector.start sets it before
         * launching, and onRelease clears it.
         */
        var mResult: ((List<CommonCity>) -> Unit)? = null //城市选择器的回调
    }

    // Shared between the zip step, which fills it, and findLetterPosition, which reads header rows
    // from it.
    private val selectCityState = SelectCityState()
    val mAdapter = SelectCityAdapter()

    override fun getLayoutId(): Int = R.layout.activity_city_multi

    override fun getToolbarTitle(): String {
        return "选择城市"
    }

    override fun initView() {
        initToolbar {
            right1 {
                (this as TextView).text = "确定"
                this.setViewVisible()
                // Sends the adapter's selection as it stands at the tap; if mResult is null
                // nothing is sent, but the screen still closes.
                this.setOnClickListener {
                    mResult?.invoke(mAdapter.selectedCity)
                    finish()
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        sideBar.setOverlayTextView(tv_index)
        sideBar.setOnIndexChangedListener(object : SideIndexBar.OnIndexTouchedChangedListener {
            override fun onIndexChanged(index: String, position: Int) {
                // A letter with no header gives -1, and then the list does not move.
                val firstIndex = findLetterPosition(index)
                if (firstIndex != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(firstIndex, 0)
                }
            }
        })

        mAdapter.initHeader(this)
    }

    override fun getMultiStateReplaceView(): View? = layout_content

    override fun initData() {
        getCityList()
    }

    private fun getCityList() {

        // A non-successful response becomes an error carrying the server's message, and a
        // successful response with no body becomes an empty list.
        val cityList = Api.getCity(null, 2)
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: ArrayList())
                } else {
                    val errorString = it.errorBody()?.string()
                    // With no error body a fixed network message is used; otherwise the body is
                    // read as ErrorBody JSON, and its message or a fallback text is used.
                    if (errorString == null) {
                        return@flatMap Single.error<List<CommonCity>>(MxHttpException("网络异常"))
                    }
                    val errorBody =
                        Gson().fromJson(errorString, ErrorBody::class.java)
                    return@flatMap Single.error<List<CommonCity>>(
                        MxHttpException(
                            errorBody.message
                                ?: "出错了"
                        )
                    )
                }
            }
        // A missing extra means no city starts selected.
        val defaultList =
            intent.getStringArrayListExtra(KEY_DEFAULT_CITY_LIST) ?: ArrayList<String>()
        Single.zip(cityList
            , Single.just(defaultList)
            , BiFunction<List<CommonCity>, List<String>, Pair<SelectCityState, List<CommonCity>>> { t1, t2 ->
                val selectList = ArrayList<CommonCity>()
                // Cleared first so a repeated load does not append to the old rows.
                selectCityState.clear()
                t1.sortedBy { it.firstLetter }.forEachIndexed { index, item ->
                    val letter = item.firstLetter
                    // In this pass indexPosition only marks letters already seen; the stored index
                    // is the sorted-list position, which ignores inserted headers and is rewritten
                    // below.
                    if (selectCityState.indexPosition.containsKey(letter)) {
                        selectCityState.items.add(item)
                    } else {
                        selectCityState.letterItems.add(letter)
                        selectCityState.items.add(CommonCity.createHeader(letter))
                        selectCityState.items.add(item)
                        selectCityState.indexPosition[letter] = index
                    }
                    // Matches by name, so every city whose name is in the default list starts
                    // selected, including cities that share a name.
                    if (t2.contains(item.name)) {
                        selectList.add(item)
                    }
                }
                //修正为字母表头在列表中的实际位置
                selectCityState.items.forEachIndexed { index, item ->
                    if (item.isHeader) {
                        // Headers push later rows down: sorted A1, A2, B1 become rows [A header,
                        // A1, A2, B header, B1], so B's first-pass index 2 is corrected to 3, the
                        // row the side bar must scroll to.
                        selectCityState.indexPosition[item.firstLetter] = index
                    }
                }
                // The pair's first element is the selectCityState field itself, the same object
                // findLetterPosition reads.
                return@BiFunction Pair(selectCityState, selectList)
            }).toMain()
            .doOnSubscribe {
                showLoading()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                restoreView()

                // Preselected cities go into the adapter's selection before the rows are set.
                mAdapter.selectedCity.addAll(it.second)
                mAdapter.setList(it.first.items)
                // The side bar is shown only once its letters are available.
                sideBar.setViewVisible()
                sideBar.setIndexItems(it.first.letterItems)
            }, {
                showError(it.handlerErrorInfo())
            })
    }


    // Looks up the corrected header row for a side-bar letter, giving -1 when that letter has no
    // header.
    private fun findLetterPosition(letter: String): Int {
        return selectCityState.indexPosition[letter] ?: -1
    }

    override fun onRelease() {
        super.onRelease()
        // Drops the static reference to the caller's listener once this screen is released.
        mResult = null
    }

}

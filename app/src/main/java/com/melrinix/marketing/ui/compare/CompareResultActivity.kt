/*
 * Shows a side-by-side comparison of the models whose ids arrive in the "ids" extra. initData
 * joins compareIds into one comma-separated parameter, fetches the result from
 * Api.getCompareResult, and splits it into three lists: a horizontal header row of models plus an
 * add cell, a vertical column of row titles, and a vertical column of per-model values. Title and
 * content rows are built in pairs with the same computed height so the two columns line up.
 * Removing a model from the header, adding one through BrandSelector, or toggling the hide-equal
 * checkbox changes compareIds or the hide flag and then calls initData again, which rebuilds all
 * three lists. Mirrored scroll listeners and the touch filtering in dispatchTouchEvent keep the
 * two vertical lists scrolling together.
 */
package com.melrinix.marketing.ui.compare

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCompareAddModel
import com.melrinix.marketing.event.EventCompareRemoveModel
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.compare.adapter.CompareContent
import com.melrinix.marketing.ui.compare.adapter.CompareHeaderAddViewBinder
import com.melrinix.marketing.ui.compare.adapter.CompareHeaderViewBinder
import com.melrinix.marketing.ui.compare.adapter.CompareModel
import com.melrinix.marketing.ui.compare.adapter.CompareResultContentAdapter
import com.melrinix.marketing.ui.compare.adapter.CompareResultTitle
import com.melrinix.marketing.ui.compare.adapter.CompareResultTitleAdapter
import com.google.gson.Gson
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.list.SimpleDividerItemDecoration
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_compare_result.*
import org.jetbrains.anko.startActivity

class CompareResultActivity : BaseActivity() {

    companion object {
        /**
         * The ids travel as an ArrayList so they fit an intent extra, and initView reads them back
         * under the same "ids" key.
         */
        fun start(context: Context, ids: ArrayList<String>) {
            context.startActivity<CompareResultActivity>("ids" to ids)
        }
    }

    /**
     * Holds the ids sent to the server. The header remove callback calls removeAt with the clicked
     * position, so this order is expected to match the model order of the header row.
     */
    private val compareIds = mutableListOf<String>()

    private val resultTitleAdapter = CompareResultTitleAdapter()

    private val resultContentAdapter = CompareResultContentAdapter()

    private val resultHeaderAdapter = BaseBinderAdapter()

    /**
     * When true, initData leaves out every row whose values are the same for all models, dropping
     * it from the title list and the content list together.
     */
    private var isHideEqualContent: Boolean = false

    override fun initView() {

        // If the extra is missing, the list stays empty and initData requests with an empty
        // parameter.
        compareIds.addAll(intent.getStringArrayListExtra("ids") ?: emptyList<String>())


        rv_title.layoutManager = LinearLayoutManager(this)
        rv_title.adapter = resultTitleAdapter
        // The title and content lists get the same divider, so each pair of matching rows keeps
        // the same total height.
        rv_title.addItemDecoration(SimpleDividerItemDecoration(this, RecyclerView.VERTICAL, true).apply {
            setDrawable(ContextCompat.getDrawable(this@CompareResultActivity, R.drawable.divider_compare_content_h)!!)
        })

        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = resultContentAdapter
        rv_content.addItemDecoration(SimpleDividerItemDecoration(this, RecyclerView.VERTICAL, true).apply {
            setDrawable(ContextCompat.getDrawable(this@CompareResultActivity, R.drawable.divider_compare_content_h)!!)
        })

        initConcertScroll()

        rv_model.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Model cells report their position when removed. Removal is refused while two or fewer
        // models remain, so a comparison never falls below two. Otherwise the removed id is posted
        // on the bus and the whole result is reloaded.
        resultHeaderAdapter.addItemBinder(CompareResultCarModel::class.java, CompareHeaderViewBinder {
            if (compareIds.size <= 2) {
                showToast("至少对比两辆车")
                return@CompareHeaderViewBinder
            }
            val id = compareIds.removeAt(it)
            MxGlobal.bus.post(EventCompareRemoveModel(id))
            initData()
        })
        // initData appends the String "add" after the models, and this binder renders it as the
        // add cell.
        resultHeaderAdapter.addItemBinder(String::class.java, CompareHeaderAddViewBinder {
            addNewModel()
        })
        rv_model.adapter = resultHeaderAdapter

        rv_model.isNestedScrollingEnabled = false


        // RxBinding's checkedChanges emits the current checked state as soon as it is subscribed,
        // so this triggers a load as soon as initView runs, as well as on every later toggle.
        check_hide_equal.checkedChanges()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe {
                    isHideEqualContent = it
                    initData()
                }

    }

    private fun addNewModel() {
        // A failed selection shows a toast, and so does a model id already in compareIds.
        // Otherwise the new model is posted on the bus and appended, and the data is reloaded.
        BrandSelector(this@CompareResultActivity)
                .setDataProvider(CompareSelectBrandRepo())
                .setSelectedListener { brand, series, model ->
                    if (null == series || null == model)
                        showToast("添加失败")
                    else {
                        // Duplicates are found by comparing model ids in a linear scan of the
                        // current list.
                        for (item in compareIds) {
                            if (item == model.id) {
                                showToast("该车型已存在")
                                return@setSelectedListener
                            }
                        }

                        MxGlobal.bus.post(
                                EventCompareAddModel(
                                        CompareModel(
                                                brand.name, brand.id,
                                                series.name, series.id,
                                                model.name, model.id, true
                                        )
                                )
                        )
                        compareIds.add(model.id)
                        initData()
                    }
                }
                .start()

    }

    override fun initData() {
        Single.just(compareIds)
                .map {
                    // Joins the ids with a trailing comma each and then cuts at the last comma, so
                    // ["a", "b", "c"] becomes "a,b,c,", which is cut to "a,b,c".
                    var param = ""
                    it.forEach {
                        param += it
                        param += ","
                    }
                    param.substringBeforeLast(",")
                }
                .flatMap {
                    Api.getCompareResult(it)
                }
                .flatMap {
                    // A successful response with a null body falls back to a reflectively created
                    // empty bean, which needs a no-argument constructor. A failed response is
                    // turned into an MxHttpException. Its text comes from the ErrorBody JSON
                    // message, with fixed fallback texts for a null message or a missing error
                    // body.
                    if (it.isSuccessful) {
                        Single.just(it.body() ?: CompareResultBean::class.java.newInstance())
                    } else {
                        val errorBody = it.errorBody()?.string()
                        if (null == errorBody)
                            Single.error<CompareResultBean>(MxHttpException("网络异常"))
                        else {
                            val body = Gson().fromJson(errorBody, ErrorBody::class.java)
                            Single.error<CompareResultBean>(MxHttpException(body.message ?: "出错了"))
                        }
                    }

                }
                .map {
                    // The header list mixes types: model objects first, then the "add" string.
                    // BaseBinderAdapter chooses a binder by each item's class.
                    val headers = mutableListOf<Any>()
                    headers.addAll(it.model)
                    headers.add("add")

                    // Fixes the column order: each row is a map keyed by "name" and by model id,
                    // and every row's values are read in this order.
                    val modelIds = it.model.map { it.id }

                    val titles = mutableListOf<CompareResultTitle>()
                    val contents = mutableListOf<CompareContent>()

                    // Values are measured at a width of 82 and titles at 110, both with a text
                    // size of 12, matching the narrower value cells and the wider title cells.
                    val contentTextHeightUtil = TextHeightUtil(12f.px(), 82f.px())
                    val titleTextHeightUtil = TextHeightUtil(12f.px(), 110f.px())

                    it.items.forEach {
                        // Each group opens with a pair of entries flagged true, with height 0 and
                        // no values. These pairs are added even when equal rows are hidden, so the
                        // two lists always have the same length.
                        titles.add(CompareResultTitle(it.name, false, 0, true))
                        contents.add(CompareContent(mutableListOf(), false, 0, true))

                        it.rows.forEach { row ->
                            val title = row["name"] ?: ""
                            val items = mutableListOf<String>()
                            modelIds.forEach {
                                // A model missing from the row gets an empty value, so every row
                                // has exactly one value per model.
                                items.add(row[it] ?: "")
                            }

                            // Equality and height are computed before the blank cell is appended.
                            // The blank would otherwise make every row with a non-blank value
                            // unequal.
                            val isEqual = isEqualStringList(items)
                            val height = computeHeight(titleTextHeightUtil, title, contentTextHeightUtil, items)
                            // One extra empty value per row makes the row's cell count match the
                            // header, which ends with the add cell.
                            items.add("")

                            if (!isHideEqualContent || !isEqual) {
                                titles.add(CompareResultTitle(title, isEqual, height, false))
                                contents.add(CompareContent(items, isEqual, height, false))
                            }

                        }
                    }
                    Triple(headers, titles, contents)

                }
                .toMain()
                .doOnSubscribe {
                    showLoadingDialog()
                }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Each setList replaces the whole previous content, so removals and the hide
                    // toggle never leave stale rows.
                    resultHeaderAdapter.setList(it.first)
                    resultTitleAdapter.setList(it.second)
                    resultContentAdapter.setList(it.third)

                    dismissDialog()

                }) {
                    it.printStackTrace()
                    dismissDialog()
                    showToast(it.handlerErrorInfo())
                }
    }


    /**
     * The first util measures the row title, the second measures each model value. The result is
     * at least 46dp, and otherwise the tallest text plus 20dp of padding.
     */
    private fun computeHeight(utilTitle: TextHeightUtil, title: String, utilContent: TextHeightUtil, contents: List<String>): Int {
        val padding = 20f.px()
        val defaultHeight = 46f.px()

        // For example, a title measuring 10 with padding 20 gives 30, which is raised to 46. A
        // value measuring 40 then gives 60 and replaces it. Values can only raise the height,
        // never lower it.
        var height = utilTitle.measureTextHeight(title) + padding
        if (height < defaultHeight)
            height = defaultHeight.toFloat()

        contents.forEach {
            val textHeight = utilContent.measureTextHeight(it)
            val finalHeight = textHeight + padding
            if (height < finalHeight)
                height = finalHeight
        }
        return height.toInt()
    }

    private fun isEqualStringList(strings: List<String>): Boolean {
        // With fewer than two values, a row never counts as equal, so it is never hidden.
        if (strings.size < 2)
            return false
        strings.forEach {
            if (strings[0] != it)
                return false
        }
        return true
    }



    /**
     * 处理滚动同步
     */
    private fun initConcertScroll() {
        // Each list copies only the scrolls it makes while it is not idle. The copied scrollBy on
        // the other list does not take that list out of the idle state, so its own listener
        // ignores the scroll and the two lists do not echo each other.
        rv_title.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
                    rv_content.scrollBy(dx, dy)
            }
        })
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE)
                    rv_title.scrollBy(dx, dy)
            }
        })
    }

    /**
     * 处理touch事件
     * 一个RecyclerView正在滑动时，屏蔽另一个RecyclerView收到的touch事件，只响应一个RecyclerView.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 多指操作时不响应事件
        if (ev.pointerCount >= 2) {
            return true
        }

        // Every check uses the current scroll state of both lists. A touch that lands inside one
        // list while the other is moving stops both lists and is consumed.
        if (rv_title.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            // rvTitle正在滑动，则另一个rvContent接收到touch事件需要屏蔽
            if (touchEventInView(rv_content, ev.x, ev.y)) {
                rv_title.stopScroll()
                rv_content.stopScroll()
                return true
            }
        }
        if (rv_content.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            // rvContent正在滑动，则另一个rvTitle接收到touch事件需要屏蔽
            if (touchEventInView(rv_title, ev.x, ev.y)) {
                rv_title.stopScroll()
                rv_content.stopScroll()
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断当前touch事件的X,Y坐标，是否在目标view内
     *
     * @param target 目标view,在本例中为rvTitle和rvContent
     * @param x      touch事件X坐标
     * @param y      touch事件Y坐标
     * @return true：touch事件在目标view内；false：touch事件在目标view外
     */
    private fun touchEventInView(target: View?, x: Float, y: Float): Boolean {
        // A null target counts as outside.
        if (target == null) {
            return false
        }
        val location = IntArray(2)
        // The bounds are the view's on-screen position plus its measured size, and the edges count
        // as inside.
        target.getLocationOnScreen(location)

        val left = location[0]
        val top = location[1]
        val right = left + target.measuredWidth
        val bottom = top + target.measuredHeight

        return y >= top && y <= bottom && x >= left && x <= right
    }

    override fun getLayoutId() = R.layout.activity_compare_result

    override fun getToolbarTitle() = "对比结果"

    override fun getMultiStateReplaceView(): View? {
        return null
    }

}

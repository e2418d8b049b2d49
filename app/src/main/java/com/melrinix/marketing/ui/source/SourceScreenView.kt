/*
 * Builds a car-source filter bar. The caller first picks a header mode, title or search box, with
 * initSourceType or initSearchFragmentType. initSourceScreenModel then adds one ScreenTextView
 * cell per filter, plus a tag row and a toggle row. Tapping a cell opens a popup anchored to it,
 * and the popup's callback stores the choice in an IScreenItem kept in tagList and writes request
 * keys into the parameter map published by screenParamsState. Each change emits a fresh HashMap
 * copy, so subscribers of observeScreenParamsState get each distinct parameter set, starting with
 * the current one.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SourceScreenModel
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.brand.SelectBrand
import com.melrinix.marketing.ui.brand.SelectCarModel
import com.melrinix.marketing.ui.brand.SelectSeries
import com.melrinix.marketing.ui.source.adapter.SelectSpecialAdapter
import com.melrinix.marketing.ui.source.dialog.ScreenColorSelectDialog
import com.melrinix.marketing.ui.source.dialog.ScreenModelDialog
import com.melrinix.marketing.ui.source.dialog.ScreenPriceDialog
import com.melrinix.marketing.ui.source.dialog.ScreenSeriesDialog
import com.melrinix.marketing.ui.source.dialog.ScreenSimpleSelectDialog
import com.melrinix.marketing.ui.source.item.BrandScreenItem
import com.melrinix.marketing.ui.source.item.EmissionScreenItem
import com.melrinix.marketing.ui.source.item.IScreenItem
import com.melrinix.marketing.ui.source.item.InnerColorScreenItem
import com.melrinix.marketing.ui.source.item.ModelScreenItem
import com.melrinix.marketing.ui.source.item.OuterColorScreenItem
import com.melrinix.marketing.ui.source.item.PriceScreenItem
import com.melrinix.marketing.ui.source.item.RegionScreenItem
import com.melrinix.marketing.ui.source.item.SellStatusScreenItem
import com.melrinix.marketing.ui.source.item.SeriesScreenItem
import com.melrinix.marketing.ui.source.item.YearScreenItem
import com.melrinix.marketing.utils.AppLogHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import razerdp.basepopup.BasePopupWindow

class SourceScreenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached to this view as its child, and every findViewById below looks in that
     * inflated tree, so these ids must exist in layout_source_screen.
     */
    private val root = View.inflate(context, R.layout.layout_source_screen, this)
    private val btnBack: ImageView = root.findViewById(R.id.btn_back)
    private val layoutTopBar: LinearLayout = root.findViewById(R.id.layout_top_bar)
    private val layoutSearch: FrameLayout = root.findViewById(R.id.layout_search)
    private val etSearch: EditText = root.findViewById(R.id.etSearch)
    private val btnSearchClean: ImageView = root.findViewById(R.id.btn_clear_search)
    private val tvTitle: TextView = root.findViewById(R.id.tv_title)
    private val btnSpecialTip: ImageView = root.findViewById(R.id.btn_special_tip)

    private val layoutScreenGroup: LinearLayout = root.findViewById(R.id.layout_screen_group)

    private val rvSpecial: RecyclerView = root.findViewById(R.id.layout_screen_special)

    private val rvTag: RecyclerView = root.findViewById(R.id.layout_screen_tag)
    /**
     * Holds every filter item created so far, in the order its cell was added. The tag row shows a
     * filtered subset, and the reset action walks the full list.
     */
    private val tagList = mutableListOf<IScreenItem>()
    private val tagAdapter = ScreenTagAdapter(context)

    /**
     * Until the first emission this map is also the subject's current value, because createDefault
     * stores this same instance, so writes made by initSourceType reach later subscribers without
     * an emission. Once updateParams or updateContent emits a copy, writes here no longer change
     * the published state.
     */
    private val createParams = hashMapOf<String, String>()              //当前页面的参数
    private val screenParamsState = BehaviorSubject.createDefault(createParams) //当前页面的参数状态
    /**
     * hide() hands out a plain Observable, so callers cannot push values. A new subscriber first
     * receives the latest map, and distinctUntilChanged compares maps by content, so an update
     * that leaves every entry equal is not delivered.
     */
    fun observeScreenParamsState(): Observable<HashMap<String, String>> {
        return screenParamsState.hide().distinctUntilChanged()
    }

    /**
     * Invoked on back-button taps; while null, the tap does nothing.
     */
    var onBackClickListener: (() -> Unit)? = null

    init {
        btnBack.setOnClickListener {
            onBackClickListener?.invoke()
        }
    }

    /**
     * 初始化搜索页面的类型
     */
    fun initSearchFragmentType(isSpecial: Boolean) {
        // Used when this view sits inside a search page: the top bar is hidden and both price keys
        // are present as empty strings, the same value the price popup writes for an open bound.
        setViewGone(layoutTopBar)
        if (isSpecial) {
            createParams["isSpecialCar"] = "1"
        }
        createParams["greaterPrice"] = ""
        createParams["lessPrice"] = ""

    }

    /**
     * Writes to createParams and also emits a copy carrying the new keywords, so subscribers see
     * the search even after the published map has diverged from createParams.
     */
    fun refreshSearchKey(keywords: String) {
        createParams["keywords"] = keywords
        updateParams("keywords", keywords)
    }

    /**
     * Guards initSourceScreenModel so cells and items are created once; a second call would
     * otherwise append a duplicate set of cells to layoutScreenGroup and duplicate items to
     * tagList.
     */
    private var isInitScreenItem = false

    /**
     * Maps sourceType to the fixed parameter that scopes the list and chooses the header. 0 shows
     * the search box filled with textKeywords, 4 stores textKeywords as dealerId and shows an
     * empty search box, and the others show textTitle. For example, 2 with brand "b" and series
     * "s" yields brandId=b and seriesId=s plus empty price keys. Any other value sets only the
     * price keys and leaves both header views as inflated.
     */
    fun initSourceType(
        sourceType: Int,
        textTitle: String,
        textKeywords: String,
        textBrandId: String,
        textSeriesId: String,
        cameraPortId: String
    ) {
        when (sourceType) {
            0 -> {
                createParams["keywords"] = textKeywords
                initSearchLayout(textKeywords)
            }
            1 -> {
                createParams["brandId"] = textBrandId
                initTitle(textTitle)
            }
            2 -> {
                createParams["brandId"] = textBrandId
                createParams["seriesId"] = textSeriesId
                initTitle(textTitle)
            }
            3 -> {
                createParams["isSpecialCar"] = "1"
                initTitle(textTitle)
            }
            4 -> {
                createParams["dealerId"] = textKeywords
                initSearchLayout("")
            }
            5 -> {
                createParams["isSelf"] = "1"
                initTitle(textTitle)
            }
            6 -> {
                createParams["sourceRegionType"] = "1"
                initTitle(textTitle)
            }
            7 -> {
                createParams["newEnergy"] = "1"
                initTitle(textTitle)
            }
        }
        // Both price keys exist as empty strings in every mode, matching what the price popup
        // writes when a bound is open.
        createParams["greaterPrice"] = ""
        createParams["lessPrice"] = ""
    }

    /**
     * Cell order follows call order: region only if the model has region entries, then series,
     * then model, then exterior colour only if it has colours, then price. The toggle row gets the
     * single 担保交易 option, and sourceType is handed on to the series popup.
     */
    fun initSourceScreenModel(sourceType: Int, screenModel: SourceScreenModel) {
        if (isInitScreenItem) return
        isInitScreenItem = true
        // Sets up the tag row before any cell exists, so the first updateTagShow from a popup
        // already finds the layout manager and the remove and reset listeners in place.
        initScreenTagLayout()

        val regionList = screenModel.data_source_region_list
        if (!regionList.isNullOrEmpty()) {
            initRegionItem(regionList)
        }
        // 系列
        initSeriesList(sourceType)
        // 车型
        initModelList()
        // 颜色
        val outerList = screenModel.data_external_color_list
        if (!outerList.isNullOrEmpty()) {
            initColorItem(outerList)
        }
        initPriceItem()

        initJzbTypeScreen(listOf("担保交易"))
    }

    /**
     * Title mode hides the search box so only one header is visible.
     */
    private fun initTitle(title: String) {
        setViewGone(layoutSearch)
        setViewVisible(tvTitle)
        tvTitle.text = title
    }

    private fun initSearchLayout(keywords: String?) {
        setViewVisible(layoutSearch)
        setViewGone(tvTitle)
        // Only the IME search action is consumed (returns true). Empty input shows a toast and
        // leaves the parameters unchanged, and other actions return false so default handling
        // continues.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchText = etSearch.text.toString()
                if (searchText.isNotEmpty()) {
                    updateParams("keywords", searchText)
                } else {
                    ToastUtils.showShort("请输入关键字搜索")
                }
                true
            } else {
                false
            }
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The clear button is visible only while the box holds text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    setViewGone(btnSearchClean)
                } else {
                    setViewVisible(btnSearchClean)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Clearing only empties the box and hides the button through the watcher; the published
        // keywords stay until the next search action.
        btnSearchClean.setOnClickListener {
            etSearch.text = null
        }
        // Set after the watcher is attached so the clear button starts in the right state for the
        // initial keywords. setText does not fire the editor action, so no search is emitted here.
        etSearch.setText(keywords)
    }

    /**
     * Records a filter-cell tap under a fixed page and event pair, with the cell title as content.
     */
    private fun addScreenLog(content: String) {
        AppLogHelper.addClickLog("CAR_LIST", "CAR_LIST_FILTER", content)
    }


    private fun initPriceItem() {
        val priceItem = PriceScreenItem()
        tagList.add(priceItem)
        // The lambda acts only when the tap checks the cell; unchecking happens through the
        // dismiss listener when the popup closes.
        createScreenTv("价格") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("价格")
                ScreenPriceDialog(context, priceItem) {
                    // Both bounds are written into one copied map, so subscribers get a single
                    // emission. minPrice 0 and maxPrice 100 mean the bound is open and are sent as
                    // empty strings; other values are multiplied by 10000, so a range of 5 to 30
                    // gives greaterPrice "50000" and lessPrice "300000".
                    screenParamsState.updateContent {
                        if (priceItem.minPrice == 0) {
                            it["greaterPrice"] = ""
                        } else {
                            it["greaterPrice"] = "${priceItem.minPrice * 10000}"
                        }
                        if (priceItem.maxPrice == 100) {
                            it["lessPrice"] = ""
                        } else {
                            it["lessPrice"] = "${priceItem.maxPrice * 10000}"
                        }
                    }
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv)).showPopupWindow(tv)
            }
        }
    }

    /**
     * Opens a single-choice popup over the given list. The current selectRegion is passed in so
     * the popup can show it, and the pick is published as sourceRegion.
     */
    private fun initRegionItem(scheduleList: List<String>?) {
        if (scheduleList == null) return
        val item = RegionScreenItem()
        tagList.add(item)
        createScreenTv("规格") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("规格")
                ScreenSimpleSelectDialog(
                    context, scheduleList, item.selectRegion
                ) {
                    item.selectRegion = it
                    updateParams("sourceRegion", it)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Follows the same pattern as the region cell, publishing the pick under vehicleYear.
     */
    private fun initYearItem(yearList: List<String>?) {
        if (yearList == null) return
        val item = YearScreenItem()
        tagList.add(item)
        createScreenTv("年款") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("年款")
                ScreenSimpleSelectDialog(
                    context, yearList, item.selectYear
                ) {
                    item.selectYear = it
                    updateParams("vehicleYear", it)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }


    /**
     * Two-list variant: one popup picks exterior and interior colour together, and both keys are
     * updated in one emission. It returns without adding a cell if either list is null.
     */
    private fun initColorItem(outerList: List<String>?, innerList: List<String>?) {
        if (outerList == null || innerList == null) return
        val outerItem = OuterColorScreenItem()
        val innerItem = InnerColorScreenItem()
        tagList.add(outerItem)
        tagList.add(innerItem)
        createScreenTv("颜色") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("颜色")
                ScreenColorSelectDialog(
                    context,
                    outerList,
                    innerList,
                    outerItem.selectOuter,
                    innerItem.selectInner
                ) { outer, inner ->
                    outerItem.selectOuter = outer
                    innerItem.selectInner = inner
                    screenParamsState.updateContent {
                        it["externalColorE"] = outer
                        it["interiorColorE"] = inner
                    }
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Exterior-only variant, called from initSourceScreenModel. It sets externalColorE and leaves
     * interiorColorE untouched.
     */
    private fun initColorItem(outerList: List<String>?) {
        if (outerList == null) return
        val outerItem = OuterColorScreenItem()
        tagList.add(outerItem)
        createScreenTv("颜色") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("颜色")
                ScreenSimpleSelectDialog(
                    context, outerList, outerItem.selectOuter
                ) {
                    outerItem.selectOuter = it
                    screenParamsState.updateContent { sp ->
                        sp["externalColorE"] = it
                    }
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Publishes the pick under emissionStandard and refreshes the tag row.
     */
    private fun initEmissionItem(emissionList: List<String>?) {
        if (emissionList == null) return
        val item = EmissionScreenItem()
        tagList.add(item)
        createScreenTv("排放") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("排放")
                ScreenSimpleSelectDialog(
                    context, emissionList, item.selectEmission
                ) {
                    item.selectEmission = it
                    updateParams("emissionStandard", it)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Publishes the pick under salesStatus and refreshes the tag row.
     */
    private fun initSellStatusItem(emissionList: List<String>?) {
        if (emissionList == null) return
        val item = SellStatusScreenItem()
        tagList.add(item)
        createScreenTv("售卖状态") { tv, isChecked ->
            if (isChecked) {
                addScreenLog("售卖状态")
                ScreenSimpleSelectDialog(
                    context, emissionList, item.selectStatus
                ) {
                    item.selectStatus = it
                    updateParams("salesStatus", it)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Opens the brand selector instead of an anchored popup, so no dismiss listener will uncheck
     * the cell, which is why it is unchecked right away. A result is applied only when a series
     * was chosen, writing brandId and seriesId together; a brand-only result changes nothing.
     */
    private fun initBrandItem() {
        val item = BrandScreenItem()
        tagList.add(item)
        val name = "车系"
        createScreenTv(name) { tv, isChecked ->
            if (isChecked) {
                addScreenLog(name)
                tv.isChecked = false
                BrandSelector(context).setSelectTarget(true, false)
                    .setDataProvider(SourceSelectBrandRepo())
                    .setSelectedListener { brand: SelectBrand, series: SelectSeries?, model: SelectCarModel? ->
                        if (series != null) {
                            item.brandId = brand.id
                            item.brandName = brand.name
                            item.seriesId = series.id
                            item.seriesName = series.name
                            screenParamsState.updateContent {
                                it["brandId"] = brand.id
                                it["seriesId"] = series.id
                            }
                            updateTagShow()
                        }
                    }.start()
            }
        }
    }

    private fun initModelList() {
        val item = ModelScreenItem()
        tagList.add(item)
        val name = "车型"
        createScreenTv(name) { tv, isChecked ->
            if (isChecked) {
                addScreenLog(name)
                // The popup gets the parameters in effect when it opens, so its list can depend on
                // the filters already chosen. The fallback to createParams applies only if the
                // subject holds no value, and the previous modelValue is passed so it can be
                // marked.
                val params = screenParamsState.value ?: createParams
                val parentId = item.modelValue
                ScreenModelDialog(context, params, parentId) {
                    item.modelName = it.data_model_name
                    item.modelValue = it.data_model_value
                    // The model value, not its name, is sent under the key modelName.
                    updateParams("modelName", it.data_model_value)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    private fun initSeriesList(sourceType: Int) {
        val seriesItem = SeriesScreenItem()
        tagList.add(seriesItem)
        val name = "车系"
        createScreenTv(name) { tv, isChecked ->
            if (isChecked) {
                addScreenLog(name)
                // Takes the same snapshot as the model cell, plus sourceType. The chosen series
                // value replaces seriesId, including one set by initSourceType.
                val params = screenParamsState.value ?: createParams
                val parentId = seriesItem.seriesValue
                ScreenSeriesDialog(context, params, sourceType, parentId) {
                    seriesItem.seriesName = it.data_series_name
                    seriesItem.seriesValue = it.data_series_value
                    updateParams("seriesId", it.data_series_value)
                    updateTagShow()
                }.setAlignBackground(true).setOutSideTouchable(true)
                    .setOnDismissListener(SimplePopDismissListener(tv))
                    .showPopupWindow(tv)
            }
        }
    }

    /**
     * Multi-select toggle row. Selections live in dataSet, which the adapter also receives, so
     * notifyDataSetChanged redraws their selected state.
     */
    @Deprecated("旧版分类")
    private fun initSpecialScreen(specialList: List<String>?) {
        if (specialList.isNullOrEmpty()) {
            setViewGone(rvSpecial)
        } else {
            setViewVisible(rvSpecial)
            val dataList = ArrayList(specialList)
            val dataSet = HashSet<String>()
            rvSpecial.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val adapter = SelectSpecialAdapter(dataList, dataSet)
            rvSpecial.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val key = dataList[position]
                if (dataSet.contains(key)) {
                    dataSet.remove(key)
                } else {
                    dataSet.add(key)
                }
                adapter.notifyDataSetChanged()
                // Joins the set with commas and drops the trailing one: {A, B} builds "A,B," and
                // becomes "A,B", while an empty set stays "". HashSet iteration order decides the
                // order of the joined values.
                var text = ""
                for (key in dataSet) {
                    text += key
                    text += ","
                }
                text = text.substringBeforeLast(",")
                updateParams("specialCarTypeS", text)
            }
        }
    }

    /**
     * Uses the same row as initSpecialScreen, so whichever runs last owns rvSpecial's adapter. Any
     * selected option sends paymentType "JZB" and none sends "", so the single option passed from
     * initSourceScreenModel acts as an on/off switch.
     */
    private fun initJzbTypeScreen(specialList: List<String>?) {
        if (specialList.isNullOrEmpty()) {
            setViewGone(rvSpecial)
        } else {
            setViewVisible(rvSpecial)
            val dataList = ArrayList(specialList)
            val dataSet = HashSet<String>()
            rvSpecial.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            val adapter = SelectSpecialAdapter(dataList, dataSet)
            rvSpecial.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val key = dataList[position]
                if (dataSet.contains(key)) {
                    dataSet.remove(key)
                } else {
                    dataSet.add(key)
                }
                adapter.notifyDataSetChanged()
                val text = if (dataSet.isEmpty()) "" else "JZB"
                updateParams("paymentType", text)
            }
        }
    }

    /**
     * Adds a cell to the filter group and returns it. A tap sets isChecked to the opposite of
     * selfChecked and hands the updated selfChecked to the callback.
     */
    private fun createScreenTv(
        title: String, onScreenItemSelected: (tv: ScreenTextView, isChecked: Boolean) -> Unit
    ): ScreenTextView {
        val tvScreen = ScreenTextView(context)
        tvScreen.title = title
        tvScreen.setOnClickListener {
            tvScreen.isChecked = !tvScreen.selfChecked
            onScreenItemSelected.invoke(tvScreen, tvScreen.selfChecked)
        }
        layoutScreenGroup.addView(tvScreen, generateLinearLayoutParams())
        return tvScreen
    }

    private fun generateLinearLayoutParams(): LinearLayout.LayoutParams {
        // Zero width with weight 1 makes all cells share the group's width equally.
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT)
        params.weight = 1f
        return params
    }


    /**
     * Does nothing if the subject holds no current value.
     */
    private fun updateParams(key: String, value: String) {
        screenParamsState.value?.also {
            // emit a copy so distinctUntilChanged sees the change
            val map = HashMap(it)
            map[key] = value
            screenParamsState.onNext(map)
        }
    }

    /**
     * Lets a caller change several keys on one copy and emit once; copying leaves the previous map
     * intact for distinctUntilChanged.
     */
    inline fun BehaviorSubject<HashMap<String, String>>.updateContent(event: (HashMap<String, String>) -> Unit) {
        this.value?.also {
            val map = HashMap(it)
            event.invoke(map)
            this.onNext(map)
        }
    }

    private fun initScreenTagLayout() {
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        rvTag.layoutManager = flexboxLayoutManager
        // Here it is the item removed from the tag row. It is reset and its keys are set to empty
        // strings rather than removed, so the key set of the published map stays stable.
        tagAdapter.removeItemListener = {
            screenParamsState.updateContent { data ->
                it.reset()
                for (key in it.getKeys()) {
                    data[key] = ""
                }
            }
            updateTagShow()
        }
        // Clears every item, including ones not shown as tags, in a single emission.
        tagAdapter.resetListener = {
            screenParamsState.updateContent { data ->
                for (item in tagList) {
                    item.reset()
                    for (key in item.getKeys()) {
                        data[key] = ""
                    }
                }
            }
            updateTagShow()
        }
        rvTag.adapter = tagAdapter
    }

    /**
     * Rebuilds the tag row from items whose showTag is non-empty, keeping creation order. It must
     * follow every change to an item so the row matches the published parameters.
     */
    private fun updateTagShow() {
        val dataList = arrayListOf<IScreenItem>()
        for (item in tagList) {
            if (item.showTag.isNotEmpty()) {
                dataList.add(item)
            }
        }
        tagAdapter.setData(dataList)
    }

    /**
     * Unchecks the anchor cell whenever its popup closes, whether after a selection or an outside
     * touch.
     */
    internal class SimplePopDismissListener(private val tvScreen: ScreenTextView) :
        BasePopupWindow.OnDismissListener() {
        override fun onDismiss() {
            tvScreen.isChecked = false
        }

    }

}

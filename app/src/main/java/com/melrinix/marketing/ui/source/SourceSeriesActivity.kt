/*
 * Loads one brand's series data and shows it as an optional banner above a tabbed pager, with one
 * scrolling list per series type. initView reads the title and brandId extras and requests the
 * data. It then maps the response into banner items and SelectSeriesType groups, shows the banner
 * and calls initIndicator. initIndicator builds the tab titles and the pager adapter from the same
 * list, so tabs and pages line up by index. Each page is a SeriesListFragment whose list is kept
 * in its arguments, and tapping a row opens SourceListActivity filtered to that series and brand.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.brand.SelectSeries
import com.melrinix.marketing.ui.brand.SelectSeriesType
import com.melrinix.marketing.ui.source.adapter.SourceSeries
import com.melrinix.marketing.model.ErrorBody
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.fenvevan.mxui.roundview.RCRelativeLayout
import com.uber.autodispose.AutoDispose
import com.youth.banner.Banner

import io.reactivex.Single

class SourceSeriesActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_source_series
    }

    override fun initView() {
        val title = intent.getStringExtra("title")
        // brandId must be set here, before the request completes, because the lateinit field is
        // read when initIndicator builds the pager adapter; a missing extra becomes an empty
        // string.
        brandId = intent.getStringExtra("brandId").orEmpty()
        findViewById<TextView>(R.id.base_toolbar_tv_title).text = title
        viewPager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.top_indicator)
        val banner = findViewById<Banner>(R.id.bannerBrand).apply {
            setBannerStyle(1)
            setImageLoader(SourceBrandBannerImageLoader())
        }
        // A failed response becomes a failed Single. With no error body it gets a fixed
        // network-error message; otherwise the body is parsed as ErrorBody and its message is
        // used, with a generic text when message is null. A successful response with a null body
        // yields a fresh SourceSeries created by reflection.
        Api.getSourceSeries(brandId).flatMap {
            if (it.isSuccessful) {
                Single.just(it.body() ?: SourceSeries::class.java.newInstance())
            } else {
                val error = it.errorBody()?.string()
                if (error == null) Single.error(MxHttpException("网络异常"))
                else {
                    val bean = Gson().fromJson(error, ErrorBody::class.java)
                    Single.error(MxHttpException(bean.message ?: "出错了"))
                }
            }
        }.map {
            // Regroups the response into SelectSeriesType entries, each holding its type label and
            // SelectSeries rows (id, Chinese name, app image URL, model count); for example, two
            // types with three series each give two groups of three.
            val typeList = it.data_series_list.map { t ->
                SelectSeriesType(
                    t.data_series_type,
                    t.data_series_list.map { series ->
                        SelectSeries(
                            series.data_id,
                            series.data_name_cn,
                            series.data_image_url_app,
                            series.data_model_count
                        )
                    }
                )
            }
            // first carries the banner list and second the grouped series that drive both the tabs
            // and the pages.
            Pair(it.data_banner_list, typeList)
        }.doOnSubscribe {
            showLoading()
        }.toMain().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Clears the loading state shown in doOnSubscribe before the content is filled in.
                restoreView()
                // An empty banner list hides the whole rounded container instead of showing an
                // empty carousel.
                if (it.first.isEmpty()) {
                    findViewById<RCRelativeLayout>(R.id.container_banner).setViewGone()
                } else {
                    findViewById<RCRelativeLayout>(R.id.container_banner).setViewVisible()
                    banner.update(it.first)
                }

                initIndicator(it.second)
            }, { e ->
                showError(handlerErrorInfo(e))
            })
    }

    private var viewPager: ViewPager? = null

    /**
     * The loading and error states replace this pager layout, not the whole screen.
     */
    override fun getMultiStateReplaceView(): View? {
        return findViewById<LinearLayout>(R.id.layout_pager)
    }

    /**
     * Returns null because the title text is set directly from the intent extra in initView.
     */
    override fun getToolbarTitle(): String? {
        return null
    }


    override fun initData() {
    }

    /**
     * Builds one tab per entry of types and binds it to the pager. Tab i and page i both refer to
     * types[i], which is why the same list goes to the navigator adapter and to
     * SeriesListPagerAdapter.
     */
    private fun initIndicator(types: List<SelectSeriesType>) {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.textSize = 13f
                simplePagerTitleView.normalColor = color("#606060")
                simplePagerTitleView.selectedColor = color(R.color.black_33)
                simplePagerTitleView.text = types[index].name
                // Tapping a tab moves the pager, while the binding made below moves the selected
                // tab when the pager is swiped.
                simplePagerTitleView.setOnClickListener { viewPager?.currentItem = index }
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return types.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the underline at the fixed lineWidth set below, rather than
                // at the width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.roundRadius = px(2f)
                indicator.lineWidth = px(16f)
                indicator.setColors(color(R.color.colorPrimary))
                return indicator
            }
        }

        indicator?.navigator = commonNavigator

        viewPager?.adapter = SeriesListPagerAdapter(supportFragmentManager, types, brandId)

        // Called after both the navigator and the adapter are set, so page changes are reported to
        // the indicator.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private var indicator: MagicIndicator? = null

    private lateinit var brandId: String

    /**
     * Uses BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page is resumed; pages can
     * be destroyed and recreated, and each call to getItem creates a fresh fragment for that
     * position.
     */
    class SeriesListPagerAdapter(
        fm: FragmentManager,
        val seriesTypeList: List<SelectSeriesType>,
        val brandId: String
    ) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return SeriesListFragment(
                seriesTypeList[position].seriesList,
                brandId
            )
        }

        override fun getCount(): Int {
            return seriesTypeList.size
        }
    }

    /**
     * Keeps its data in the arguments, so a fragment recreated by the system shows the same list.
     */
    class SeriesListFragment() : Fragment() {

        /**
         * Copying into an ArrayList lets the bundle store the list as a Serializable value, which
         * the seriesList getter reads back.
         */
        constructor(seriesList: List<SelectSeries>, brandId: String) : this() {
            arguments = bundleOf("seriesList" to ArrayList(seriesList), "brandId" to brandId)
        }

        /**
         * Each read deserializes the list from the arguments again; requireArguments throws if the
         * fragment was built with the no-argument constructor and no arguments were set.
         */
        @Suppress("UNCHECKED_CAST")
        val seriesList get() = requireArguments().getSerializable("seriesList") as List<SelectSeries>
        val brandId get() = requireArguments().getString("brandId").orEmpty()

        class SelectSeriesAdapter(seriesList: List<SelectSeries>) :
            BaseQuickAdapter<SelectSeries, BaseViewHolder>(R.layout.item_select_img_series, seriesList.toMutableList()) {
            // Sets the name, the image with the same drawable shown while loading and on failure,
            // and the count with a fixed suffix; for example, num 12 shows as "12条".
            override fun convert(holder: BaseViewHolder, item: SelectSeries) {
                holder.setText(R.id.tv_name, item.name)
                Glide.with(context).load(item.image).placeholder(R.drawable.img_ph_series)
                    .error(R.drawable.img_ph_series).into(holder.getView<ImageView>(R.id.iv_series))
                holder.setText(R.id.tv_num, "${item.num}条")
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            return inflater.inflate(R.layout.fragment_series_list, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            (view as RecyclerView).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = SelectSeriesAdapter(ArrayList(seriesList)).apply {
                    // The click position indexes seriesList because the adapter holds a copy in
                    // the same order.
                    setOnItemClickListener { _, _, position ->
                        val series = seriesList[position]

                        // Opens the source list in SERIES mode with the series name, null for the
                        // fourth argument, then the brand id and the series id.
                        SourceListActivity.start(
                            requireContext(),
                            SourceType.SERIES,
                            series.name,
                            null,
                            brandId,
                            series.id
                        )
                    }
                }
            }
        }

    }
}

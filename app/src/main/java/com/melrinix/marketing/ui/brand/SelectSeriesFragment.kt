/*
 * Builds a two-level series picker from the activity-scoped SelectBrandViewModel: each emission of
 * the series-list stream rebuilds a tab strip and a ViewPager from the same list, so tab i and
 * page i are always the same series type. Each page is a SeriesListFragment that lists that type's
 * series in a RecyclerView. Tapping a row writes the series into the shared view model's
 * selectSeries. The page fragments fetch the view model from the activity as well, so the pages
 * and this fragment work on one instance.
 */
package com.melrinix.marketing.ui.brand

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseFragment
import com.fenvevan.mxui.indicator.MagicIndicator
import com.fenvevan.mxui.indicator.ViewPagerHelper
import com.fenvevan.mxui.indicator.buildins.commonnavigator.CommonNavigator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.abs.IPagerTitleView
import com.fenvevan.mxui.indicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.fenvevan.mxui.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.uber.autodispose.AutoDispose

class SelectSeriesFragment : BaseFragment() {

    /**
     * Set in initView; because it is lateinit, reading it before initView runs throws.
     */
    private lateinit var mViewModel: SelectBrandViewModel

    private var indicator: MagicIndicator? = null

    private var viewPager: ViewPager? = null

    /**
     * Uses view!!, so calling this while the fragment has no view throws a NullPointerException.
     */
    override fun getMultiStateReplaceView(): View = view!!.findViewById<LinearLayout>(R.id.layout_pager)

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_series
    }

    override fun initView(parentView: View) {
        // Scoped to the activity, not this fragment, so the page fragments created below get this
        // same instance.
        mViewModel = ViewModelProvider(requireActivity()).get(SelectBrandViewModel::class.java)

        renderMultiState(mViewModel)

        viewPager = parentView.findViewById(com.fenvevan.mxui.R.id.view_pager)
        indicator = parentView.findViewById(com.example.parallel_import_car.R.id.top_indicator)

        // Every emission calls initIndicator again, which replaces both the navigator and the
        // pager adapter. AutoDispose ends the subscription when scopeProvider's scope ends.
        mViewModel.observeSeriesListState()
                .toMain()
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe { initIndicator(it) }
    }

    /**
     * Titles and pages are both read from this one list, so their counts and order match. For
     * example, a list of three types gives three titles and three pages, and clicking title 2
     * shows page 2.
     */
    private fun initIndicator(list: List<SelectSeriesType>) {
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 13f
                colorTransitionPagerTitleView.normalColor = "#606060".color()
                colorTransitionPagerTitleView.selectedColor = R.color.black_33.color()
                colorTransitionPagerTitleView.text = list[index].name
                // Clicking a title moves the pager to the same index. If the pager was not found,
                // viewPager is null and the click does nothing.
                colorTransitionPagerTitleView.setOnClickListener { viewPager?.currentItem = index }
                return colorTransitionPagerTitleView
            }

            override fun getCount(): Int {
                return list.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.roundRadius = 2f.px()
                linePagerIndicator.lineWidth = 16f.px()
                linePagerIndicator.setColors(R.color.colorPrimary.color())
                return linePagerIndicator
            }
        }
        indicator?.navigator = commonNavigator
        // childFragmentManager is used because the pages are nested inside this fragment.
        viewPager?.adapter = SeriesListPagerAdapter(childFragmentManager, list)
        ViewPagerHelper.bind(indicator, viewPager)
    }

    override fun initData() {

    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed. Being a
     * state adapter, it can destroy pages that go off screen and later call getItem again to
     * recreate them.
     */
    class SeriesListPagerAdapter(fm: FragmentManager,
                                 val seriesTypeList: List<SelectSeriesType>)
        : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // Goes through the list constructor, so the series are stored in the arguments rather
            // than only in a field.
            return SeriesListFragment(seriesTypeList[position].seriesList)
        }

        override fun getCount(): Int {
            return seriesTypeList.size
        }

    }

    /**
     * The list is kept in the arguments, so a fragment rebuilt by the system shows the same rows.
     */
    class SeriesListFragment() : Fragment() {

        /**
         * Copying into an ArrayList gives bundleOf a Serializable value. The getter below reads it
         * back under the same "seriesList" key.
         */
        constructor(seriesList: List<SelectSeries>) : this() {
            arguments = bundleOf("seriesList" to ArrayList(seriesList))
        }

        @Suppress("UNCHECKED_CAST")
        val seriesList get() = requireArguments().getSerializable("seriesList") as List<SelectSeries>

        override fun onCreateView(
                inflater: LayoutInflater, container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.fragment_series_list, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The same activity-scoped instance the parent fragment uses, so a selection made here
            // can be seen there.
            val mViewModel = ViewModelProvider(requireActivity()).get(SelectBrandViewModel::class.java)

            // The layout's root view is the list itself
            val recyclerView = view as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // The adapter takes a MutableList, so the list read from the arguments is copied into
            // a new ArrayList.
            val selectSeriesAdapter = SelectSeriesAdapter(ArrayList(seriesList))
            recyclerView.adapter = selectSeriesAdapter
            // Each tap overwrites selectSeries, so the last row tapped on any page wins.
            selectSeriesAdapter.setOnItemClickListener { _, _, position ->
                mViewModel.selectSeries = selectSeriesAdapter.getItem(position)
            }
        }

        class SelectSeriesAdapter(seriesList: MutableList<SelectSeries>) :
                BaseQuickAdapter<SelectSeries, BaseViewHolder>(R.layout.item_select_series, seriesList) {
            override fun convert(holder: BaseViewHolder, item: SelectSeries) {
                holder.setText(com.car.txlive.R.id.tv_name, item.name)
            }

        }
    }
}

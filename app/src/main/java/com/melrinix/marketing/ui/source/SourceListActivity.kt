/*
 * Shows a paged list of car sources whose query filters come from launch extras. start() packs a
 * source type and optional strings into the intent. initView maps the type to request params on
 * the view model and passes the same extras to the screening header, while obtainViewModel picks a
 * shop repository for type 4. Later filter changes from the header are merged into the params and
 * reload the list, and screen models from the view model flow back to rebuild the header. Tapping
 * a row opens its detail page, and tapping a child view opens car creation as a copy.
 */
package com.melrinix.marketing.ui.source

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.SimpleCar
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.source.adapter.SourceAdapter
import com.melrinix.marketing.ui.source.adapter.SourceListViewModel
import com.melrinix.marketing.ui.source.model.ISourceListRepo
import com.melrinix.marketing.ui.source.model.ShopSourceListRepo
import com.melrinix.marketing.ui.source.model.SourceListRepo
import com.melrinix.marketing.ui.source.model.SourceListViewModelFactory
import com.melrinix.marketing.utils.AppLogHelper
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.list.BaseListActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

/**
 * 车源列表
 */
class SourceListActivity : BaseListActivity<SimpleCar, SourceListViewModel>() {

    private var mScreenView: SourceScreenView? = null
    private var sourceAdapter = SourceAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_source_list
    }

    override fun getToolbarTitle(): String? {
        return null
    }

    override fun initView() {
        super.initView()
        // A missing type extra defaults to 0, so the launch is treated as a keyword search, and
        // each missing string becomes an empty string.
        val mSourceType = intent.getIntExtra(KEY_SOURCE_TYPE, 0)
        val mSourceTitle = intent.getStringExtra(KEY_SOURCE_TITLE) ?: ""
        val mSourceKeywords = intent.getStringExtra(KEY_SOURCE_KEYWORDS) ?: ""
        val mBrandId = intent.getStringExtra(KEY_BRANDID) ?: ""
        val mSeriesId = intent.getStringExtra(KEY_SERIESID) ?: ""
        val mCameraPortId = intent.getStringExtra(KEY_SOURCE_PORT) ?: ""

        /*初始化数据*/
        when (mSourceType) {
            // Each branch adds only the filter keys for its type, and a type outside 0 to 7 adds
            // none, so the list loads unfiltered.
            0 -> {
                // 关键字搜索
                mViewModel.putParams(KEY_KEYWORDS to mSourceKeywords)
            }

            1 -> {
                mViewModel.putParams(KEY_BRANDID to mBrandId)
            }

            2 -> {
                mViewModel.putParams(KEY_BRANDID to mBrandId)
                mViewModel.putParams(KEY_SERIESID to mSeriesId)
            }

            3 -> {
                /*平台特质车*/
                mViewModel.putParams(KEY_IS_SPECIAL to "1")
            }
            // Type 4 reuses the keywords extra as the shop id, which goes with the shop repository
            // that obtainViewModel picks for the same type.
            4 -> {
                // 4s店主页
                mViewModel.putParams(KEY_SHOP_ID to mSourceKeywords)
            }
            5 -> {
                //自营车
                mViewModel.putParams(KEY_IS_SELF to "1")
            }
            6 -> {
                //进口车
                mViewModel.putParams(KEY_IS_PARALLEL to "1")
            }
            7 -> {
                //新能源车
                mViewModel.putParams(KEY_NEW_ENERGY to "1")
            }
        }

        val mSourceScreenView = findViewById<SourceScreenView>(R.id.layout_screen)
        mSourceScreenView.initSourceType(
            mSourceType,
            mSourceTitle,
            mSourceKeywords,
            mBrandId,
            mSeriesId,
            mCameraPortId
        )
        mSourceScreenView.onBackClickListener = {
            onBackPressed()
        }

        // skip(1) ignores the first emission. Each later map is merged over the existing params,
        // replacing values under the same keys but never removing keys, and then reloads through
        // initData. AutoDispose ends the subscription with scopeProvider.
        mSourceScreenView.observeScreenParamsState().skip(1).toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                mViewModel.params.putAll(it)
                initData()
            }

        mViewModel.observeScreenModel().toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The header is rebuilt with the launch type each time the view model emits a
                // screen model.
                mSourceScreenView.initSourceScreenModel(mSourceType, it)
            }
        mScreenView = mSourceScreenView
        AppLogHelper.onPageStart("CAR_LIST")
    }

    override fun obtainViewModel(): SourceListViewModel {
        // The type is read from the intent here, so the repository choice does not depend on
        // initView having run; only type 4 gets ShopSourceListRepo.
        val mSourceType = intent.getIntExtra(KEY_SOURCE_TYPE, 0)
        val repo: ISourceListRepo = if (mSourceType == 4) {
            ShopSourceListRepo()
        } else {
            SourceListRepo()
        }
        return ViewModelProvider(
            this, SourceListViewModelFactory(repo)
        ).get(SourceListViewModel::class.java).apply {
            // Binds the view model's multi-state and dialog states to this screen as soon as the
            // view model is obtained.
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<SimpleCar, out BaseViewHolder> {
        sourceAdapter.setOnItemClickListener(carItemClickListener)
        sourceAdapter.setOnItemChildClickListener(carItemChildClickListener)
        return sourceAdapter
    }


    private val carItemClickListener =
        OnItemClickListener { _, _, position ->
            val item = sourceAdapter.getItem(position)
            // A row tap opens the detail page by the item's data_id.
            SourceDetailActivity.start(this, item.data_id)
        }

    private val carItemChildClickListener =
        OnItemChildClickListener { _, _, position ->
            val item = sourceAdapter.getItem(position)
            // A child-view tap starts a copy, passing both the item's payment type and its id.
            CreateCarActivity.copy(this, item.data_payment_type, item.data_id)
        }

    override fun onDestroy() {
        super.onDestroy()
        AppLogHelper.onPageQuit("CAR_LIST")
    }

    companion object {
        fun start(
            context: Context,
            sourceType: Int,
            title: String? = null,
            keywords: String? = null,
            brandId: String? = null,
            seriesId: String? = null,
            cameraPortId: String? = null
        ) {
            // Null optional arguments are still put as extras, and initView turns them into empty
            // strings with its elvis fallbacks.
            context.startActivity<SourceListActivity>(
                KEY_SOURCE_TYPE to sourceType,
                KEY_SOURCE_TITLE to title,
                KEY_SOURCE_KEYWORDS to keywords,
                KEY_BRANDID to brandId,
                KEY_SERIESID to seriesId,
                KEY_SOURCE_PORT to cameraPortId
            )
        }
    }

}

/*
 * Shows the live interior view for one port, with an optional video header above a list of
 * dealers. initView copies the port id and camera type from the intent extras into the view
 * model's params. A pull-to-refresh then calls the view model's getData, and each result from
 * observeCameraInnerList is rendered, which also ends the refresh. Pressing search stores the
 * keyword as another param and refreshes again. The clear button's visibility follows the field's
 * text after a 300 ms debounce. initData depends on initView having already assigned
 * refreshLayout.
 */
package com.melrinix.marketing.ui.camera

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.camera.adapter.InnerCameraAdapter
import com.melrinix.marketing.ui.camera.adapter.InnerCameraBean
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.shop.ShopActivity
import com.jakewharton.rxbinding3.widget.textChanges
import com.mx.draberex.ext.RxSchedulers
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.autoDisposable
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class InnerCameraActivity : BaseActivity() {

    /**
     * One adapter for the activity's lifetime; setList replaces its rows on each render.
     */
    private val mAdapter = InnerCameraAdapter()
    private lateinit var mViewModel: InnerCameraViewModel
    private lateinit var refreshLayout: SmartRefreshLayout


    override fun getToolbarTitle(): String {
        return "实时内景"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_inner_camera
    }

    /**
     * No replacement view is supplied for the multi-state display.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(InnerCameraViewModel::class.java).apply {
            renderMultiState()
            renderDialogState()
        }

        // These are null if the activity was launched without start, and they are stored
        // unchanged.
        val cameraType = intent.getStringExtra("key_camera_type")
        val portId = intent.getStringExtra("key_port_id")
        mViewModel.putParams("key_camera_type" to cameraType, "key_port_id" to portId)

        refreshLayout = findViewById(R.id.refreshLayout)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)

        // 设置下拉刷新
        refreshLayout.setEnableLoadMore(false)
        // Load-more is disabled, so getData runs only from a refresh.
        refreshLayout.setOnRefreshListener {
            mViewModel.getData()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter


        // 设置搜索框输入完成回车事件
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Reads the field itself rather than the callback's view argument; both are the
                // same EditText.
                searchKey(findViewById<EditText>(R.id.etSearch).text.toString())
                // Returning true consumes the search action, and any other IME action falls
                // through with false.
                return@setOnEditorActionListener true
            }
            false
        }

        // 监听输入框文字变化
        findViewById<EditText>(R.id.etSearch).textChanges()
            .skipInitialValue()
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider)
            .subscribe {
                // The initial text is skipped, and the subscriber runs on the UI thread once
                // typing pauses for 300 ms. An empty field hides the clear button, and any other
                // text shows it.
                if (TextUtils.isEmpty(it)) {
                    findViewById<ImageView>(R.id.btn_clear_search).setViewGone()
                } else {
                    findViewById<ImageView>(R.id.btn_clear_search).setViewVisible()
                }
            }
        findViewById<ImageView>(R.id.btn_clear_search).setOnClickListener {
            // The cleared text reaches the watcher above, which hides the button; the search is
            // not rerun.
            findViewById<EditText>(R.id.etSearch).setText(null)
        }

        // Every emitted bean redraws the whole screen, and the subscription ends with
        // scopeProvider.
        mViewModel.observeCameraInnerList().toMain().autoDisposable(scopeProvider).subscribe { bean ->
            renderList(bean)
        }

    }


    override fun initData() {
        // autoRefresh shows the refresh state and fires the listener set in initView, which calls
        // getData.
        refreshLayout.autoRefresh()
    }

    private fun searchKey(keywords: String?) {
        // A null keyword becomes an empty string, and the key stays in the params for later
        // refreshes.
        mViewModel.putParams("key_search" to (keywords ?: ""))
        initData()
    }

    private fun renderList(bean: InnerCameraBean) {
        // The refresh is ended before the rows are applied.
        refreshLayout.finishRefresh()
        mAdapter.setList(bean.data_dealer_list)
        // The listener is set again on every render. Taps on header rows are ignored.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.getItem(position).apply {
                if (!isHeader) {
                    ShopActivity.start(this@InnerCameraActivity, data_dealer_id)
                }

            }
        }
        // An empty stream URL removes any header left by an earlier render; otherwise a newly
        // built header is set.
        if (bean.data_hls_output_url.isEmpty()) {
            //没有数据隐藏头部
            mAdapter.removeAllHeaderView()
        } else {
            initHeader(bean.data_cover_image_url, bean.data_hls_output_url)
        }
    }

    private fun initHeader(cover: String, videoUrl: String) {
        // Inflated without a parent, so no layout params from a parent are applied.
        val view = LayoutInflater.from(this).inflate(R.layout.item_camera_header, null)
        val ivCover = view.findViewById<ImageView>(R.id.iv_cover)
        // Both the placeholder and the error use the same drawable, so a failed cover looks like
        // one that is still loading.
        Glide.with(this).load(cover)
            .placeholder(R.drawable.img_placeholder_large)
            .error(R.drawable.img_placeholder_large)
            .into(ivCover)

        // Tapping the header plays the stream URL, with the same title as the toolbar.
        view.setOnClickListener {
            SimplePlayActivity.startActivity(this@InnerCameraActivity, "实时内景", videoUrl)
        }

        mAdapter.setHeaderView(view)
    }


    override fun showErrorDialog(msg: String?) {
        super.showErrorDialog(msg)
        // The refresh is also ended on an error.
        refreshLayout.finishRefresh()
    }

    companion object {
        fun start(context: Context, type: String, id: String) {
            // The extra keys must match the ones initView reads.
            context.startActivity<InnerCameraActivity>("key_camera_type" to type, "key_port_id" to id)
        }
    }
}

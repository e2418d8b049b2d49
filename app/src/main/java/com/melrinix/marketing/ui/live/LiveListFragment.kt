/*
 * Shows a paged list of live rooms whose filters come from a page state held by a view model
 * scoped to the activity, with a group strip above the list. When the view is set up it subscribes
 * to three streams: the page state for this page's id, the merchant count, and the group state of
 * its own list model. Each page state writes query parameters into the list model and reloads it.
 * Tapping a group selects it and starts a pull refresh, which also refreshes the count. Tapping a
 * room asks for storage permission before playback, and child taps toggle a reservation through
 * the API.
 */
package com.melrinix.marketing.ui.live

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqLiveNotice
import com.melrinix.marketing.ui.live.adapter.LiveGroupAdapter
import com.melrinix.marketing.ui.live.adapter.LiveRoomAdapter
import com.melrinix.marketing.ui.live.adapter.LiveTag
import com.melrinix.marketing.ui.live.manage.LivePageState
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.melrinix.marketing.ui.live.play.LivePlayActivity
import com.kongzue.dialog.v3.BottomMenu
import com.mx.draberex.ext.click
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.state.multi.IMultiStateController
import com.mx.draberex.ui.list.BaseListFragment
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.uber.autodispose.autoDisposable

class LiveListFragment : BaseListFragment<LiveRoomBean, LiveListViewModel>() {

    override fun initData() {

    }

    /**
     * Gives the state controller the layout_multi container and the layout_content view, so
     * loading, empty and error states can be shown over the content.
     */
    override fun initMultiStateController(): IMultiStateController {
        return HideMultiStateController(
            mRootView.findViewById(R.id.layout_multi),
            mRootView.findViewById(com.example.parallel_import_car.R.id.layout_content)
        )
    }

    override fun getMultiStateReplaceView(): View {
        return mRootView.findViewById(R.id.layout_multi)
    }

    /**
     * Assigned in initView and shared with sibling pages through the activity; onPullRefresh reads
     * it, so it must not run before initView.
     */
    private lateinit var mActivityViewModel: LiveShowViewModel
    override fun initView(parentView: View) {
        super.initView(parentView)
        // A missing id argument becomes an empty string, which is still passed on to
        // observeHomeNavState.
        val pageId = arguments?.getString("id") ?: ""
        mActivityViewModel = ViewModelProvider(requireActivity()).get(LiveShowViewModel::class.java)
        // The safe calls mean a null stream subscribes to nothing, so renderScreen never runs and
        // the list is never loaded from here.
        mActivityViewModel.observeHomeNavState(pageId)
            ?.toMain()
            ?.autoDisposable(scopeProvider)
            ?.subscribe {
                renderScreen(it)
            }

        mActivityViewModel.observeViewCount().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // Looks up tv_info on every emission and builds two-colored text: a black label,
                // then the first value of the pair followed by a unit in the primary color.
                SpanUtils.with(requireView().findViewById(R.id.tv_info))
                    .append("本地商家总计: ")
                    .setForegroundColor(color(R.color.black_33))
                    .append("${it.first}家")
                    .setForegroundColor(color(R.color.colorPrimary)).create()
            }

        mViewModel.observeGroupState()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                renderGroupList(it)
            }
        requireView().findViewById<RecyclerView>(R.id.rvBrand).apply {
            layoutManager = LinearLayoutManager(requireContext())
        }
        mBrandAdapter.setOnItemClickListener { _, _, position ->
            mBrandAdapter.getItem(position)
                .apply {
                    // Header rows are skipped, and so is any tap while the refresh layout is not
                    // idle, so a selection cannot start a second load during one in progress.
                    if (!isHeader && mRefreshLayout.state == RefreshState.None) {
                        mViewModel.selectGroup(this)
                        mRefreshLayout.autoRefresh()
                    }
                }
        }
        requireView().findViewById<RecyclerView>(R.id.rvBrand).adapter = mBrandAdapter

        requireView().findViewById<FrameLayout>(R.id.btn_search)
            .click(scopeProvider) {
                startActivity(Intent(activity, SearchLiveActivity::class.java))
            }
    }

    /**
     * Only the shared count is refreshed here.
     */
    override fun onPullRefresh() {
        mActivityViewModel.refreshViewCount()
    }

    private fun renderGroupList(state: LiveGroupTypeState) {
        // An empty group list hides the strip and clears both the selection and the data, which
        // showEmpty later checks.
        if (state.list.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvBrand).setViewGone()
            mBrandAdapter.setSelect(null)
            mBrandAdapter.setList(emptyList())
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvBrand).setViewVisible()
            mBrandAdapter.setSelect(state.selectType)
            mBrandAdapter.setList(state.list)
        }
    }
    /**
     * Initialised when the fragment is built, so it already exists when initView uses it above
     * this declaration.
     */
    private val mBrandAdapter = LiveGroupAdapter()
    private fun renderScreen(state: LivePageState) {
        // Missing category or tag is sent as an empty string; for example, a null selectCategory
        // gives categoryId "".
        mViewModel.putParams(
            "portId" to state.portId,
            "type" to state.liveGroupType,
            "categoryId" to (state.selectCategory?.id ?: ""),
            "tag" to (state.selectTag?.value ?: "")
        )
        // A value of 0 hides the second picker; any other value shows it.
        if (state.isSecondLevel == 0) { // 单独的
            requireView().findViewById<TextView>(R.id.btn_live_tag2)
                .setViewGone()
        } else {
            requireView().findViewById<TextView>(R.id.btn_live_tag2)
                .setViewVisible()
            state.selectCategory?.apply {
                requireView().findViewById<TextView>(R.id.btn_live_tag2)
                    .text = nameCn
                // A selected category overrides the type just put from the page state with its own
                // liveGroupType.
                mViewModel.putParams("type" to liveGroupType)
            }
            // The listener is replaced on every render and closes over this state object, so
            // picking a category changes that object and keeps the choice for later renders of it.
            requireView().findViewById<TextView>(R.id.btn_live_tag2)
                .setOnClickListener {
                    BottomMenu.show(
                        requireActivity() as AppCompatActivity,
                        state.shopCategoryList.map { it.nameCn }
                    ) { _, position ->
                        val group = state.shopCategoryList[position]
                        state.selectCategory = group
                        requireView().findViewById<TextView>(R.id.btn_live_tag2).text =
                            state.selectCategory?.nameCn
                        mViewModel.putParams(
                            "categoryId" to group.id,
                            "type" to group.liveGroupType
                        )
                        // Reloads the list at once with the new category and type.
                        mViewModel.initData()
                    }
                }
        }

        // A null selectTag leaves the first picker with empty text.
        requireView().findViewById<TextView>(R.id.btn_live_tag1).text = state.selectTag?.name
        requireView().findViewById<TextView>(R.id.btn_live_tag1)
            .setOnClickListener {
                BottomMenu.show(
                    requireActivity() as AppCompatActivity,
                    state.tags.map { it.name }
                ) { _, position ->
                    val group: LiveTag = state.tags[position]
                    state.selectTag = group
                    requireView().findViewById<TextView>(R.id.btn_live_tag1).text =
                        state.selectTag?.name
                    // Only the tag is changed, and the category and type put earlier stay in
                    // place.
                    mViewModel.putParams("tag" to state.tags[position].value)
                    mViewModel.initData()
                }
            }

        // Every new page state reloads the list, even when the pickers are unchanged.
        mViewModel.initData()
    }

    override fun obtainViewModel(): LiveListViewModel {
        // Scoped to this fragment, unlike the activity-scoped model, and hooked to the multi-state
        // and dialog rendering before the base class uses it.
        return ViewModelProvider(this).get(LiveListViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<LiveRoomBean, out BaseViewHolder> {
        val adapter = LiveRoomAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            startPlay(adapter.getItem(position))
        }
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // A flag of 0 adds a reservation and 1 removes it; any other value gives null, so
            // nothing is sent.
            val req = when (item.isAdvanceNotice) {
                0 -> ReqLiveNotice.addNotice(item.chatRoomId)
                1 -> ReqLiveNotice.delNotice(item.chatRoomId)
                else -> null
            }
            req?.run {
                // first and second go to the request, and third becomes the row's new flag once
                // the call succeeds.
                Api.postLiveNotice(first, second)
                    .parseIgnoreResult()
                    .toMain()
                    .doOnSubscribe {
                        showLoadingDialog()
                    }
                    .autoDisposable(scopeProvider)
                    .subscribe({
                        dismissDialog()
                        // For example, a row with flag 0 uses addNotice; if third is 1, the
                        // success toast is shown.
                        item.isAdvanceNotice = third
                        adapter.notifyItemChanged(position)
                        if (third == 1) {
                            showToast("预约成功，我们将在开播1分钟前提醒您～")
                        } else {
                            showToast("预约已取消")
                        }
                    }, { error ->
                        adapter.notifyItemChanged(position)
                        // The row is redrawn with its old flag and the error is shown as a dialog.
                        showErrorDialog(handlerErrorInfo(error))
                    })
            }
        }
        return adapter
    }

    private fun startPlay(item: LiveRoomBean) {
        // Asks for storage permission on every tap; playback opens with item.id only when all of
        // it is granted, otherwise a toast is shown.
        PermissionX.init(requireActivity())
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                if (allGranted) {
                    LivePlayActivity.start(requireContext(), item.id)
                } else {
                    ToastUtils.showShort("缺少观看直播需要的设备权限, 请授予相关权限")
                }
            }
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        // The empty state is shown only when the group strip is empty too; otherwise restoreView
        // keeps the content visible so another group can still be picked.
        if (mBrandAdapter.data.isEmpty()) {
            // The given retryAction is ignored, and a retry reloads the list model instead.
            super.showEmpty(emptyMsg, retryAction = {
                mViewModel.initData()
            })
        } else {
            super.restoreView()
        }
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        // As in showEmpty, a retry always calls initData on the list model and never the given
        // action.
        super.showError(errorMsg, retryAction = {
            mViewModel.initData()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_list
    }

}

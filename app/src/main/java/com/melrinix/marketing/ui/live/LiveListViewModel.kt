/*
 * Loads the live-stream group list and then pages live rooms for whichever group is selected.
 * initData fetches group types, turns failed responses into MxHttpException, flattens the local
 * and national lists behind header entries, picks the first real group and publishes it through
 * groupState. The selected group's id and portId are stored in the shared params map, which
 * getList reads on every page request. selectGroup changes the selection the same way.
 */
package com.melrinix.marketing.ui.live

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.live.manage.LiveGroupBean
import com.melrinix.marketing.ui.live.manage.LiveGroupType
import com.melrinix.marketing.ui.live.manage.LiveRoomBean
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class LiveListViewModel : BaseListViewModel<LiveRoomBean>() {
    /**
     * Seeded with an empty list and no selection, so requireValue always finds a state.
     */
    private val groupState = BehaviorSubject.createDefault(LiveGroupTypeState(emptyList(), null))

    /**
     * Repeated states that are equal to the previous one are not emitted again.
     */
    fun observeGroupState() = groupState.hide().distinctUntilChanged()

    fun initData() {
        Api.getLiveGroupType(
            params["portId"], params["type"],
            params["categoryId"], params["tag"]
        )
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response without a body becomes a new empty LiveGroupBean, so
                    // the mapping step still runs.
                    Single.just(it.body() ?: LiveGroupBean::class.java.newInstance())
                } else {
                    // A missing error body gives the first fixed message; otherwise the body is
                    // read as ErrorBody JSON, with a fixed fallback when its message is null.
                    val string = it.errorBody()?.string()
                    if (string == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        Single.error(
                            MxHttpException(
                                Gson().fromJson(string, ErrorBody::class.java).message ?: "出错了"
                            )
                        )
                    }
                }
            }
            .map {
                // Each non-empty section is preceded by a header entry
                val liveGroupList = ArrayList<LiveGroupType>()
                val local = it.liveGroup.liveGroupList
                val national = it.liveGroup.allLiveGroupList
                // For example, two local and no national groups give [header, local1, local2];
                // when both are empty the list is empty.
                if (local.isNotEmpty()) {
                    liveGroupList.add(LiveGroupType("", "本地直播", "", "", "", "", true))
                    liveGroupList.addAll(local)
                }
                if (national.isNotEmpty()) {
                    liveGroupList.add(LiveGroupType("", "全国直播", "", "", "", "", true))
                    liveGroupList.addAll(national)
                }
                liveGroupList
            }
            .doOnSubscribe {
                showLoading()
            }.doOnSuccess {
                if (it.isNotEmpty()) {
                    groupState.value
                }
            }
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                val state = groupState.requireValue()
                // Select the first real group, skipping header entries
                var selectType = it.find { item ->
                    !item.isHeader
                }
                // When the list holds no non-header item, the previous selection is kept.
                if (selectType == null) selectType = state.selectType
                val newState = state.copy(it, selectType)
                val liveGroup = newState.selectType
                if (liveGroup != null) {
                    // params are updated before refreshData so the first page is queried for the
                    // new group.
                    params["group"] = liveGroup.id
                    params["portId"] = liveGroup.portId
                }
                refreshData(false)
                groupState.onNext(newState)
            }, {
                showError(it.handlerErrorInfo())
            })
    }

    fun selectGroup(item: LiveGroupType) {
        params["group"] = item.id
        params["portId"] = item.portId
        // Only params and state change here; no refresh is triggered.
        groupState.onNext(groupState.requireValue().copy(selectType = item))
    }

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<LiveRoomBean>> {
        // Page size is fixed at 20, and absent params are passed on as null.
        return Api.getLiveRoomList(
            currentPage, 20,
            params["tag"],
            params["portId"],
            params["categoryId"],
            params["group"],
            params["type"],
            params["keywords"]
        )
            .parsePage()
    }
}

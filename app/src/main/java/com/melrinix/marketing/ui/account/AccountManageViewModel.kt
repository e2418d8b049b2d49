/*
 * Holds the child-account list for a management screen and runs the remote calls that load it,
 * delete an entry, or flip an entry's port-show or audit flag. Results go out through a
 * PublishSubject of AccountManageState, while loading, empty and error views and dialogs come from
 * BaseViewModel helpers. The private items list mirrors the last loaded data, and every position
 * argument indexes into it, so loadList must succeed before the other calls are used. Each success
 * emits a state carrying either the new list, a changed position or a removed position.
 */
package com.melrinix.marketing.ui.account

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.account.adapter.ChildAccount
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseViewModel
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class AccountManageViewModel : BaseViewModel() {

    /**
     * Kept aligned with what the view shows; deleteItem, changePortShow and changeAudit index it
     * directly, so an out-of-range position throws before any request is made.
     */
    private val items: MutableList<ChildAccount> = arrayListOf()
    /**
     * It does not replay, so an observer that subscribes after an emission never sees that state.
     */
    private val manageState: PublishSubject<AccountManageState> = PublishSubject.create()

    fun observeManageState(): Observable<AccountManageState> {
        return manageState.hide()
    }

    fun loadList(refresh: Boolean) {
        Api.getAccountList()
            .flatMap {
                if (it.isSuccessful) {
                    Single.just(it.body() ?: emptyList<ChildAccount>())
                } else {
                    val errorString = it.errorBody()?.string()
                    return@flatMap if (errorString == null) {
                        Single.error(MxHttpException("网络异常"))
                    } else {
                        val errorBody = Gson().fromJson<ErrorBody>(errorString, ErrorBody::class.java)
                        Single.error(MxHttpException(errorBody.message ?: "出错了"))
                    }
                }
            }
            .doOnSubscribe {
                // Clearing at subscribe time makes a reload replace the list rather than append,
                // so items stays empty until the result arrives or fails.
                items.clear()
                // Only non-refresh loads swap in the full loading view.
                if (!refresh) {
                    showLoading()
                }
            }
            .autoDisposable(this)
            .subscribe({ list ->
                items.addAll(list)
                manageState.onNext(AccountManageState(list, null, null))
                if (list.isEmpty()) {
                    showEmpty("暂无人员账号")
                } else {
                    restoreView()
                }
            }, {
                // On failure an empty list is still emitted so observers drop stale rows, matching
                // the already cleared items.
                manageState.onNext(AccountManageState(emptyList(), null, null))
                showError(it.handlerErrorInfo())
            })
    }


    fun deleteItem(position: Int) {
        Single.just(items[position])
            .flatMap { Api.delAccount(ReqAccount.delete(it.data_id)) }
            .parseIgnoreResult()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .autoDisposable(this)
            .subscribe({
                // The row is removed only after the server confirms, so a failed delete leaves
                // items and the view unchanged.
                items.removeAt(position)
                if (items.isEmpty()) {
                    showEmpty("暂无人员账号")
                }
                dismissDialog()
                // The third argument carries the removed position, unlike the second, which marks
                // a changed row.
                manageState.onNext(AccountManageState(null, null, position))

            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }


    fun changePortShow(position: Int, show: Boolean) {
        // The object is captured before the request, so the success handler updates this same
        // instance.
        val childAccount = items[position]
        // The flag goes to the server and into the model as the string "1" or "0".
        val showString = if (show) "1" else "0"
        Single.just(childAccount)
            .flatMap { Api.changePortShow(ReqAccount.changePortShow(it.data_id, showString)) }
            .parseIgnoreResult()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .autoDisposable(this)
            .subscribe({
                // The local flag changes only on success; on error the object keeps its old value.
                childAccount.data_is_show_port_car = showString
                dismissDialog()
                manageState.onNext(AccountManageState(null, position, null))
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }


    fun changeAudit(position: Int, audit: Boolean) {
        // Same flow as changePortShow, applied to the audit flag.
        val childAccount = items[position]
        val auditString = if (audit) "1" else "0"
        Single.just(childAccount)
            .flatMap { Api.changeAccountAuditShow(ReqAccount.changeAudit(it.data_id, auditString)) }
            .parseIgnoreResult()
            .doOnSubscribe {
                showLoadingDialog()
            }
            .autoDisposable(this)
            .subscribe({
                childAccount.data_is_audit_car = auditString
                dismissDialog()
                manageState.onNext(AccountManageState(null, position, null))
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }


}

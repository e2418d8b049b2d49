/*
 * Holds a view model's screen state as two Rx streams and also serves as an AutoDispose scope. The
 * page-state calls push MultiState values into a subject that starts at LOADING and replays its
 * latest value to new subscribers. Dialog calls go into a subject without replay, so only current
 * subscribers see them. The lifecycle stream stays at CREATED until onCleared emits CLEARED, which
 * ends anything bound with autoDisposable on this model.
 */
package com.mx.draberex.ui

import android.view.View
import androidx.lifecycle.ViewModel
import com.mx.draberex.state.dialog.DialogState
import com.mx.draberex.state.dialog.IDialogController
import com.mx.draberex.state.multi.IMultiStateController
import com.mx.draberex.state.multi.MultiState
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

@Suppress("DEPRECATION")
open class BaseViewModel : ViewModel(), LifecycleScopeProvider<BaseViewModel.ViewModelEvent>, IDialogController, IMultiStateController {

    /**
     * Seeded with LOADING, so a fresh subscriber shows loading until another state is pushed.
     */
    protected val multiState: BehaviorSubject<MultiState> = BehaviorSubject.createDefault<MultiState>(MultiState.LOADING())

    /**
     * An event sent while nobody subscribes is lost.
     */
    protected val dialogState: PublishSubject<DialogState> = PublishSubject.create<DialogState>()

    open fun observeMultiViewState(): Observable<MultiState> {
        // Example: two restoreView calls in a row give one LOAD_SUCCESS, since the object equals
        // itself; hide keeps callers from casting back to the subject.
        return multiState.distinctUntilChanged().hide()
    }

    open fun observeDialogState(): Observable<DialogState> {
        return dialogState.hide()
    }

    /**
     * The subject's current value; throws if it has none, so use it on subjects created with a
     * default.
     */
    protected fun <T> BehaviorSubject<T>.requireValue(): T =
        value ?: throw NullPointerException("BehaviorSubject not contain value.")


    enum class ViewModelEvent {
        CREATED, CLEARED
    }

    /**
     * Seeded with CREATED so peekLifecycle has a value from construction on.
     */
    private val lifecycleEvents = BehaviorSubject.createDefault(ViewModelEvent.CREATED)


    override fun lifecycle(): Observable<ViewModelEvent> {
        return lifecycleEvents.hide()
    }

    /**
     * Tells AutoDispose which event ends a binding made in the current state.
     */
    override fun correspondingEvents(): CorrespondingEventsFunction<ViewModelEvent> {
        return CORRESPONDING_EVENTS
    }

    override fun peekLifecycle(): ViewModelEvent? {
        return lifecycleEvents.value
    }


    /**
     * CLEARED goes out first, so bound subscriptions are disposed before the base cleanup.
     */
    override fun onCleared() {
        lifecycleEvents.onNext(ViewModelEvent.CLEARED)
        super.onCleared()
    }


    override fun showLoading() {
        multiState.onNext(MultiState.LOADING())
    }

    override fun showLoading(msg: String?) {
        multiState.onNext(MultiState.LOADING(msg))
    }

    override fun showEmpty(emptyMsg: String?) {
        multiState.onNext(MultiState.LOAD_EMPTY(emptyMsg))
    }

    /**
     * The retry action is not stored; only the message reaches the state.
     */
    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        showEmpty(emptyMsg)
    }

    override fun showError(errorMsg: String?) {
        multiState.onNext(MultiState.LOAD_ERROR(errorMsg))
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        showError(errorMsg)
    }

    override fun showNetworkError(errorMsg: String?) {
        multiState.onNext(MultiState.NETWORK_ERROR(errorMsg))
    }

    override fun showNetworkError(errorMsg: String?, retryAction: () -> Unit) {
        showNetworkError(errorMsg)
    }

    /**
     * Emits no state, so a fragment observing this model never sees a custom view request.
     */
    override fun showCustomView(view: View) {

    }

    override fun restoreView() {
        multiState.onNext(MultiState.LOAD_SUCCESS)
    }

    override fun showToast(msg: String) {
        dialogState.onNext(DialogState.TOAST(msg))
    }

    override fun showLoadingDialog() {
        dialogState.onNext(DialogState.LOADING())
    }

    override fun showLoadingDialog(msg: String?) {
        dialogState.onNext(DialogState.LOADING(msg))
    }

    override fun showLoadingDialog(msg: String?, cancelable: Boolean) {
        dialogState.onNext(DialogState.LOADING(msg = msg, cancelable = cancelable))
    }

    override fun showSuccessDialog(msg: String?) {
        dialogState.onNext(DialogState.SUCCESS(msg))
    }

    override fun showErrorDialog(msg: String?) {
        dialogState.onNext(DialogState.ERROR(msg))
    }

    override fun dismissDialog() {
        dialogState.onNext(DialogState.DISMISS)
    }


    companion object {
        /**
         * Binding while CREATED ends at CLEARED; binding after clearing throws instead of
         * subscribing.
         */
        private val CORRESPONDING_EVENTS = CorrespondingEventsFunction<ViewModelEvent> { event ->
            when (event) {
                ViewModelEvent.CREATED -> ViewModelEvent.CLEARED
                else -> throw LifecycleEndedException("Cannot bind to ViewModel lifecycle after onCleared.")
            }
        }
    }
}

/*
 * Inflates the layout once, connects a view model's page-state and dialog streams to on-screen
 * controllers, and runs a one-time lazy load on the first resume. Subclasses supply the layout id,
 * the view to swap for state screens, initView and initData. onViewCreated calls initView, then
 * builds the multi-state controller (only when a replace view exists) and the dialog controller,
 * then calls initData. initViewModel subscribes to the model's streams, disposed via
 * scopeProvider, and maps each state to the controller methods, which this class forwards and
 * drops while a controller is null.
 */
package com.mx.draberex.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mx.draberex.ext.toMain
import com.mx.draberex.state.dialog.DialogState
import com.mx.draberex.state.dialog.IDialogController
import com.mx.draberex.state.dialog.KongZuDialogController
import com.mx.draberex.state.helper.GoneViewHelper
import com.mx.draberex.state.helper.IVaryViewHelper
import com.mx.draberex.state.multi.IMultiStateController
import com.mx.draberex.state.multi.MultiState
import com.mx.draberex.state.multi.SimpleMultiStateController
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseFragment : Fragment(), IDialogController, IMultiStateController {

    /**
     * Both stay null until onViewCreated; multiController also stays null when
     * getMultiStateReplaceView returns null, which turns every multi-state call into a no-op.
     */
    private var dialogController: IDialogController? = null
    private var multiController: IMultiStateController? = null

    /**
     * Ends with the fragment's view while it has one (what initView subscribes ends when a
     * navigation back stack drops the view), else with the fragment.
     */
    @get:JvmName("scopeProvider")
    val scopeProvider: AndroidLifecycleScopeProvider
        get() = AndroidLifecycleScopeProvider.from(if (view != null) viewLifecycleOwner else this, Lifecycle.Event.ON_DESTROY)

    /**
     * Plain Kotlin getter under the usual JVM name; the property getter is renamed to
     * scopeProvider, so the two signatures do not clash.
     */
    fun getScopeProvider(): AndroidLifecycleScopeProvider = scopeProvider

    /**
     * Kept across view destruction so onCreateView can hand back the same view when the fragment
     * returns from the back stack.
     */
    protected lateinit var mRootView: View

    /**
     * Set in onViewCreated and never reset in this class; onResume waits for it before lazy
     * loading.
     */
    protected var isViewPrepare = false

    /**
     * Makes lazyLoad run at most once per fragment instance, even across view recreation.
     */
    protected var hasLoadData = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A second onCreateView reuses the old view, so onBindViewBefore runs once while initView
        // and initData run on every onViewCreated.
        if (!::mRootView.isInitialized) {
            mRootView = inflater.inflate(getLayoutId(), container, false)
            onBindViewBefore(mRootView)
        }
        return mRootView
    }

    /**
     * 初始化viewModel
     */
    protected inline fun <reified T : BaseViewModel> initViewModel(): T {
        // Fragment-scoped model; the render subscriptions end with the view lifecycle if the view
        // exists at call time, else with the fragment.
        val viewModel = ViewModelProvider(this).get(T::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }

    /**
     * 初始化VM,宿主activity
     */
    protected inline fun <reified T : BaseViewModel> initActivityViewModel(): T {
        // Activity-scoped model shared with sibling fragments; activity!! throws if the fragment
        // is not attached.
        val viewModel = ViewModelProvider(this.activity!!).get(T::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true

        //初始化view
        initView(view)

        // The null check keeps the first controller when the view is recreated, which stays valid
        // because mRootView is reused.
        if (getMultiStateReplaceView() != null && multiController == null) {
            multiController = initMultiStateController()
        }

        if (dialogController == null) {
            dialogController = initDialogController()
        }

        // Runs last so state calls made from initData reach controllers that already exist.
        initData()

    }

    @CallSuper
    protected open fun initDialogController(): IDialogController {
        // Throws ClassCastException if the host is not an AppCompatActivity.
        return KongZuDialogController(activity as AppCompatActivity)
    }

    @CallSuper
    protected open fun initMultiStateController(): IMultiStateController {
        // The !! relies on onViewCreated calling this only when a replace view exists; other
        // callers must check the same condition.
        val helper: IVaryViewHelper = GoneViewHelper(getMultiStateReplaceView()!!)
        return SimpleMultiStateController(helper)
    }

    /**
     * 懒加载
     */
    @CallSuper
    protected open fun lazyLoad() {}

    override fun onResume() {
        super.onResume()
        // Example: first resume after onViewCreated sets hasLoadData and calls lazyLoad; later
        // resumes return at the next check.
        if (!isViewPrepare) {
            return
        }
        if (hasLoadData) {
            return
        }
        hasLoadData = true
        lazyLoad()
    }

    protected inline fun <reified T : Activity> startActivity() {
        // activity!! throws when detached.
        startActivity(Intent(this.activity!!, T::class.java))
    }

    /**
     * fragment的view被创建
     *
     * @param mRoot root view
     */
    @CallSuper
    protected open fun onBindViewBefore(mRoot: View) {

    }

    @CallSuper
    protected open fun renderMultiState(viewModel: BaseViewModel) {
        // Disposed at ON_DESTROY of whichever owner scopeProvider picked when this call ran.
        viewModel.observeMultiViewState().toMain().`as`(AutoDispose.autoDisposable<MultiState>(scopeProvider))
            .subscribe { state ->
                when (state) {
                    is MultiState.LOADING -> showLoading(state.msg)
                    // Matched by equality, not type, since LOAD_SUCCESS is a single instance.
                    MultiState.LOAD_SUCCESS -> restoreView()
                    is MultiState.LOAD_EMPTY -> showEmpty(state.msg, state.retry.doIfRetry())
                    is MultiState.LOAD_ERROR -> showError(state.msg, state.retry.doIfRetry())
                    is MultiState.NETWORK_ERROR -> showNetworkError(state.msg, state.retry.doIfRetry())
                }
            }
    }

    /**
     * Extension forms, e.g. `viewModel.apply { renderMultiState(); renderDialogState() }`.
     */
    @JvmName("renderMultiStateOf")
    protected fun BaseViewModel.renderMultiState() = renderMultiState(this)

    @JvmName("renderDialogStateOf")
    protected fun BaseViewModel.renderDialogState() = renderDialogState(this)

    /**
     * The state's retry flag picks the action: true gives a lambda that reruns initData, false one
     * that does nothing.
     */
    private fun Boolean.doIfRetry(): () -> Unit = { if (this) initData() }


    @CallSuper
    protected open fun renderDialogState(viewModel: BaseViewModel) {
        // Same disposal rule as renderMultiState.
        viewModel.observeDialogState().toMain().`as`(AutoDispose.autoDisposable<DialogState>(scopeProvider))
            .subscribe { state ->
                when (state) {
                    DialogState.DISMISS -> dismissDialog()
                    is DialogState.TOAST -> showToast(state.msg)
                    is DialogState.LOADING -> showLoadingDialog(state.msg, state.cancelable)
                    is DialogState.SUCCESS -> showSuccessDialog(state.msg)
                    is DialogState.ERROR -> showErrorDialog(state.msg)
                }
            }
    }

    /**
     * Calls here and below forward to the controllers; before onViewCreated, or with no replace
     * view for the multi-state ones, they are silently dropped.
     */
    override fun showToast(msg: String) {
        dialogController?.showToast(msg)
    }

    override fun showLoadingDialog() {
        dialogController?.showLoadingDialog()
    }

    override fun showLoadingDialog(msg: String?) {
        dialogController?.showLoadingDialog(msg)
    }

    override fun showLoadingDialog(msg: String?, cancelable: Boolean) {
        dialogController?.showLoadingDialog(msg, cancelable)
    }

    override fun showSuccessDialog(msg: String?) {
        dialogController?.showSuccessDialog(msg)
    }

    override fun showErrorDialog(msg: String?) {
        dialogController?.showErrorDialog(msg)
    }

    override fun dismissDialog() {
        dialogController?.dismissDialog()
    }

    override fun showLoading() {
        multiController?.showLoading()
    }

    override fun showLoading(msg: String?) {
        multiController?.showLoading(msg)
    }

    override fun showEmpty(emptyMsg: String?) {
        multiController?.showEmpty(emptyMsg)
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        multiController?.showEmpty(emptyMsg, retryAction)
    }

    override fun showError(errorMsg: String?) {
        multiController?.showError(errorMsg)
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        multiController?.showError(errorMsg, retryAction)
    }

    override fun showNetworkError(errorMsg: String?) {
        multiController?.showNetworkError(errorMsg)
    }

    override fun showNetworkError(errorMsg: String?, retryAction: () -> Unit) {
        multiController?.showNetworkError(errorMsg, retryAction)
    }

    override fun showCustomView(view: View) {
        multiController?.showCustomView(view)
    }

    override fun restoreView() {
        multiController?.restoreView()
    }

    /**
     * Inflated once by onCreateView, with the container as parent but not attached.
     */
    abstract fun getLayoutId(): Int

    /**
     * Return null to skip state screens entirely.
     */
    abstract fun getMultiStateReplaceView(): View?

    abstract fun initView(parentView: View)

    /**
     * Also rerun by retry actions whose state has retry set to true.
     */
    abstract fun initData()
}

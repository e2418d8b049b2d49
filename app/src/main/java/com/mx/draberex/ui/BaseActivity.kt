/*
 * Base activity that sets up each screen in a fixed order in onCreate and sends ViewModel state
 * streams to the UI. The order is content layout, status bar, toolbar, initView, controllers, then
 * initData. initViewModel subscribes, through toMain and AutoDispose bound to ON_DESTROY, to a
 * BaseViewModel's multi-state and dialog-state Observables. It maps each emitted state onto an
 * IMultiStateController or IDialogController method. The activity implements both interfaces by
 * forwarding to controllers created in onCreate; while a controller is null, its calls do nothing.
 * Retry buttons rerun initData.
 */
package com.mx.draberex.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.mx.draberex.R
import com.mx.draberex.app.BaseApp
import com.mx.draberex.ext.toMain
import com.mx.draberex.state.dialog.DialogState
import com.mx.draberex.state.dialog.IDialogController
import com.mx.draberex.state.dialog.KongZuDialogController
import com.mx.draberex.state.multi.IMultiStateController
import com.mx.draberex.state.multi.MultiState
import com.mx.draberex.state.multi.SimpleMultiStateController
import com.mx.draberex.ui.toolbar.ToolbarConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable

/**
 * @Description: MVVM框架基类
 */
@SuppressLint("CheckResult")
abstract class BaseActivity : AppCompatActivity(), IDialogController,
    IMultiStateController {

    /**
     * Null until onCreate reaches initDialogController, so dialog states emitted earlier are
     * dropped by the ?. calls below, for example from a view model created in a field initializer.
     */
    private var dialogController: IDialogController? = null

    /**
     * Stays null for the activity's whole life when getMultiStateReplaceView returns null, which
     * turns every multi-state method into a no-op.
     */
    private var multiController: IMultiStateController? = null
    /**
     * Assigned in initStatusBar; an override that skips the assignment makes any later read throw
     * UninitializedPropertyAccessException.
     */
    lateinit var mImmersionBar: ImmersionBar

    /**
     * The JvmName stops this getter compiling to getScopeProvider(), which would clash with the
     * explicit function below that returns the same provider.
     */
    @get:JvmName("scopeProvider")
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }

    fun getScopeProvider(): AndroidLifecycleScopeProvider = scopeProvider

    /**
     * Lazy so that android.R.id.content is looked up on first use in initToolbar, after
     * setContentView has run.
     */
    private val mToolbarConfig: ToolbarConfig by lazy {
        ToolbarConfig(findViewById<View>(android.R.id.content))
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Returning null disables multi-state rendering. With the default initMultiStateController
     * this is called twice in onCreate, after initView, so it must give a non-null view both
     * times.
     */
    abstract fun getMultiStateReplaceView(): View?

    /**
     * 默认的toolbar标题
     */
    abstract fun getToolbarTitle(): String?

    /**
     * 初始化view以及事件
     */
    abstract fun initView()

    /**
     * 初始化数据
     */
    abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //应用被系统杀死后重建时，转到保护页面
        if (BaseApp.app_force_killed_tag == 0) {
            protectApp()
            // Returning here skips setContentView, initView, controller setup and initData, so
            // none of the subclass setup runs on this path.
            return
        }
        onCreateViewBefore(savedInstanceState)
        // Must run before initStatusBar and initToolbar, which both look up views in this layout.
        setContentView(getLayoutId())
        initStatusBar()
        initToolbar {
            title { text = getToolbarTitle() }
            back {
                visibility = View.VISIBLE
                setOnClickListener { onBackPressed() }
            }
        }
        // initView runs before either controller exists, so show or dismiss calls made from it are
        // ignored.
        initView()

        //如果布局设置了multi的加载替换view,则初始化multi控制器，设置multi状态的UI实现
        if (getMultiStateReplaceView() != null) {
            multiController = initMultiStateController()
        }
        dialogController = initDialogController()
        initData()
    }

    /**
     * 初始化dialog状态的UI，可继承实现自定义所需UI
     */
    protected open fun initDialogController(): IDialogController {
        return KongZuDialogController(this)
    }

    /**
     * 初始化multi状态的UI，可继承实现自定义所需UI
     */
    protected open fun initMultiStateController(): IMultiStateController {
        // The !! relies on getMultiStateReplaceView still returning the non-null view checked in
        // onCreate; a null answer here throws NullPointerException.
        return SimpleMultiStateController(getMultiStateReplaceView()!!)
    }

    /**
     * 初始化activity当前所需要的viewModel，同时着手处理绑定viewModel的多状态view和dialog弹窗UI
     * ```
     * private val mVM by lazy { initViewModel<LoginVM>() }
     * ```
     * or
     * ```
     * private val mVM = initViewModel<LoginVM>()
     * ```
     * @param T extends ViewModel
     */
    protected inline fun <reified T : BaseViewModel> initViewModel(): T {
        // Each call subscribes both state streams again, so calling it twice for the same type
        // attaches two subscriptions that each render every state.
        val viewModel = ViewModelProvider(this).get(T::class.java)
        renderMultiState(viewModel)
        renderDialogState(viewModel)
        return viewModel
    }

    /**
     * Alias of initViewModel with identical behaviour, subscriptions included; so is the function
     * after it.
     */
    protected inline fun <reified T : BaseViewModel> getViewModel(): T = initViewModel()

    protected inline fun <reified T : BaseViewModel> obtainViewModelFromProviders(): T = initViewModel()

    /**
     * Binds the stream to this activity's lifecycle: disposed on ON_DESTROY.
     */
    fun <T> Observable<T>.bindLifecycle(): ObservableSubscribeProxy<T> = `as`(AutoDispose.autoDisposable(scopeProvider))

    /**
     * 初始化状态栏
     */
    open fun initStatusBar() {
        // The bar is only configured when the layout contains base_status_bar; otherwise the
        // ImmersionBar is created but init() is never called.
        mImmersionBar = ImmersionBar.with(this)
        val statusBar = findViewById<View?>(R.id.base_status_bar)
        if (statusBar != null) {
            mImmersionBar.statusBarView(statusBar)
                .navigationBarColor(R.color.white)
                .keyboardEnable(keyboardEnable()).statusBarDarkFont(
                    statusBarDarkFont()
                ).init()
        }
    }

    /**
     * 配置空的标题栏
     */
    protected open fun initToolbar(configs: ToolbarConfig.() -> Unit) {
        // onCreate passes a block here that sets the title from getToolbarTitle and makes back
        // call onBackPressed.
        configs(mToolbarConfig)
    }

    /**
     * 状态栏黑色字体
     *
     * @return
     */
    protected open fun statusBarDarkFont(): Boolean {
        return true
    }

    protected open fun keyboardEnable(): Boolean {
        return false
    }

    protected open fun onCreateViewBefore(savedInstanceState: Bundle?) {

    }

    /**
     * 在上面基础的生命周期后，添加此生命周期，用于释放当前页面的资源,如disposable.dispose()逻辑
     */
    protected open fun onRelease() {

    }

    override fun onPause() {
        super.onPause()
        // onRelease runs only when the pause comes from the activity finishing, not when it is
        // merely covered or sent to the background.
        if (isFinishing) onRelease()
    }

    /**
     * 设置主标题内容
     */
    protected open fun setTitleText(title: String) {
        // The ?. makes this a no-op in layouts without base_toolbar_tv_title.
        findViewById<TextView>(R.id.base_toolbar_tv_title)?.text = title
    }

    /**
     * 订阅viewModel中的multi状态，在这里统一处理Loading/Empty/Error等状态，子类无需做重复处理
     *
     *
     * @param viewModel extend [BaseViewModel] ,在这里监听viewModel中[BaseViewModel.observeMultiViewState]方法的状态，
     * 也因此，BaseActivity的实现 需使用[initViewModel]方法，才能初始化viewModel并实现UI的自动渲染
     */
    protected open fun renderMultiState(viewModel: BaseViewModel) {
        // Example: LOAD_EMPTY with retry = true shows the empty layout, whose button reruns
        // initData. With retry = false, doIfRetry still returns a lambda, so the button is wired
        // but clicking it does nothing. LOAD_SUCCESS restores the original content, and any other
        // state is ignored.
        viewModel.observeMultiViewState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { multiState ->
                when (multiState) {
                    is MultiState.LOADING -> showLoading(multiState.msg)
                    is MultiState.LOAD_EMPTY -> showEmpty(multiState.msg, doIfRetry(multiState.retry))
                    is MultiState.LOAD_ERROR -> showError(multiState.msg, doIfRetry(multiState.retry))
                    is MultiState.NETWORK_ERROR -> showNetworkError(multiState.msg, doIfRetry(multiState.retry))
                    MultiState.LOAD_SUCCESS -> restoreView()
                    else -> {
                    }
                }
            }
    }

    /**
     * Extension forms, e.g. `viewModel.apply { renderMultiState(); renderDialogState() }`.
     */
    @JvmName("renderMultiStateOf")
    protected fun BaseViewModel.renderMultiState() = renderMultiState(this)

    /**
     * The JvmName on this and the extension above avoids a JVM signature clash. An extension on
     * BaseViewModel compiles to a method that takes the receiver as a parameter, the same shape as
     * the member renderDialogState(viewModel).
     */
    @JvmName("renderDialogStateOf")
    protected fun BaseViewModel.renderDialogState() = renderDialogState(this)

    /**
     * retry实现，如有retry需求，则只需要在 [initData]做逻辑编写即可
     */
    private fun doIfRetry(retry: Boolean): () -> Unit = {
        if (retry) initData()
    }

    /**
     * 订阅viewModel中的dialog状态，在这里统一处理showToast /showDialog等状态，子类无需做重复处理
     *
     * @param viewModel extend [BaseViewModel] ,在这里监听viewModel中[BaseViewModel.observeDialogState]方法的状态，
     * 也因此，BaseActivity的实现 需使用[initViewModel]方法，才能初始化viewModel并实现UI的自动渲染
     */
    protected open fun renderDialogState(viewModel: BaseViewModel) {
        // DISMISS is matched as a single object; the other states are matched by type and their
        // fields passed straight on, with cancelable reaching showLoadingDialog unchanged.
        viewModel.observeDialogState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { dialogState ->
                when (dialogState) {
                    is DialogState.TOAST -> showToast(dialogState.msg)
                    is DialogState.LOADING -> showLoadingDialog(dialogState.msg, dialogState.cancelable)
                    is DialogState.SUCCESS -> showSuccessDialog(dialogState.msg)
                    is DialogState.ERROR -> showErrorDialog(dialogState.msg)
                    DialogState.DISMISS -> dismissDialog()
                    else -> {
                    }
                }
            }
    }

    /**
     * Like every forwarding method below, this does nothing while its controller is null.
     */
    override fun showToast(msg: String) {
        this.dialogController?.showToast(msg)
    }

    override fun showLoadingDialog() {
        this.dialogController?.showLoadingDialog()
    }

    override fun showLoadingDialog(msg: String?) {
        this.dialogController?.showLoadingDialog(msg)
    }

    override fun showLoadingDialog(msg: String?, cancelable: Boolean) {
        this.dialogController?.showLoadingDialog(msg, cancelable)
    }

    override fun showSuccessDialog(msg: String?) {
        this.dialogController?.showSuccessDialog(msg)
    }

    override fun showErrorDialog(msg: String?) {
        this.dialogController?.showErrorDialog(msg)
    }

    override fun dismissDialog() {
        this.dialogController?.dismissDialog()
    }

    override fun showLoading() {
        this.multiController?.showLoading()
    }

    override fun showLoading(msg: String?) {
        this.multiController?.showLoading(msg)
    }

    override fun showEmpty(emptyMsg: String?) {
        this.multiController?.showEmpty(emptyMsg)
    }

    override fun showEmpty(emptyMsg: String?, retryAction: () -> Unit) {
        this.multiController?.showEmpty(emptyMsg, retryAction)
    }

    override fun showError(errorMsg: String?) {
        this.multiController?.showError(errorMsg)
    }

    override fun showError(errorMsg: String?, retryAction: () -> Unit) {
        this.multiController?.showError(errorMsg, retryAction)
    }

    override fun showNetworkError(errorMsg: String?) {
        this.multiController?.showNetworkError(errorMsg)
    }

    override fun showNetworkError(errorMsg: String?, retryAction: () -> Unit) {
        this.multiController?.showNetworkError(errorMsg, retryAction)
    }

    override fun showCustomView(view: View) {
        multiController?.showCustomView(view)
    }

    override fun restoreView() {
        this.multiController?.restoreView()
    }

    /**
     * 应用被系统意外杀死后，跳转到protect保护页面
     */
    protected open fun protectApp() {
        // The target is found through an implicit intent whose action is the runtime package name
        // plus ".protect", e.g. "a.b.protect" for package "a.b". If no activity matches it,
        // startActivity throws ActivityNotFoundException; this activity itself is not finished
        // here.
        startActivity(Intent(AppUtils.getAppPackageName() + ".protect").apply {
            putExtra("intent_kill", 1)
        })
    }
}

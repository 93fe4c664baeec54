/*
 * Base fragment that registers with the app's letter center in onCreate and unregisters in
 * onDestroy, wraps the subclass content layout in a shared base layout, and overlays progress and
 * empty views on that root. The root view is cached in container on the first onViewCreated, and
 * onCreateView returns that cached view on later calls, so initViews runs once per instance.
 * showProgress, hideProgress and setEmptyViewVisible all add or remove views on that cached root
 * and do nothing before it exists. The showingProgress flag keeps repeated showProgress calls from
 * stacking the progress view.
 */
package cn.a.lib.view

import android.content.BroadcastReceiver
import android.os.Bundle
import android.transition.TransitionManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.annotation.LayoutRes

import com.lanlatra.basic.R

import common.base.lib.app.BaseApp
import common.base.lib.app.LetterReceiver

import support.message.core.MessageUtils

/**
 * 通用Fragment，具有以下几点属性
 * 1、带有一个进度条，调用 [showProgress] 即可显示，调用 [hideProgress] 隐藏
 * 2、带有一个空视图，只需调用 [setEmptyViewVisible] 即可显示或隐藏，内容可通过 [onEmptyViewCreated] 填充
 * 3、统一注册了广播接收，默认对广播空处理，要消费处理，请重写 [onReceiveLetter] 函数，判断处理广播
 */
abstract class CommonFragment : LazyFragment(), LetterReceiver {

    /**
     * 空视图布局
     */
    @LayoutRes
    open fun getEmptyLayoutId(): Int = R.layout.empty_tip

    /**
     * 子类需要重写的函数1，提供内容的布局id
     */
    @get:LayoutRes
    protected abstract val contentLayoutId: Int

    /**
     * 视图创建后调用一次，子类可在此初始化视图
     */
    open fun initViews() {
    }

    /**
     * Read by hideProgress; returning false removes the progress view at once, with no delayed
     * transition.
     */
    protected open fun shouldAnimateTransition() = true

    /**
     * Application instance used as the context for inflating the progress and empty views and as
     * the source of the letter center.
     */
    open val appComponent: BaseApp by lazy { BaseApp.getInstance() }

    /**
     * Root view of the inflated layout, set once in onViewCreated; while it is null, the view
     * helpers below do nothing.
     */
    private var container: ViewGroup? = null

    /**
     * 进度条视图，以及是否正在显示进度条
     */
    private val progressView by lazy { View.inflate(appComponent, R.layout.progress_base, null) }
    /**
     * Set by showProgress even when no root exists yet and cleared only by hideProgress, so until
     * hideProgress runs, further showProgress calls add nothing.
     */
    private var showingProgress: Boolean = false

    /**
     * Inflated on first use without a parent; onEmptyViewCreated runs once, on that first
     * inflation.
     */
    private val emptyView by lazy {
        View.inflate(appComponent, getEmptyLayoutId(), null).apply {
            onEmptyViewCreated(this)
        }
    }

    /**
     * Handle returned by the letter center's register; while it is non-null, onCreate does not
     * register again.
     */
    private var receiver: BroadcastReceiver? = null
    protected open var isRegistered = false

    /**
     * 空视图已经创建
     */
    open fun onEmptyViewCreated(emptyView: View) {

    }

    override fun onReceiveLetter(type: Int, letter: Bundle) {

    }

    /**
     * Shows the code and message together, e.g. code 404 with "not found" gives "error: 404 not
     * found".
     */
    override fun onReceiveError(code: Int, message: String) {
        MessageUtils.showMessage("error: $code $message")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (receiver == null) {
            // Registration happens before any view exists, so letters can arrive while the
            // fragment has no view.
            receiver = appComponent.letterCenter().register(this)
            isRegistered = true
        }
    }

    /**
     * this.container is the cached field, not the parameter; once it is set, the same root view is
     * returned instead of inflating again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return this.container ?: inflater.inflate(R.layout.fragment_base, container, false).apply {
            // The base layout root must be a FrameLayout, otherwise this cast throws
            // ClassCastException.
            this as FrameLayout
            // The content is attached inside the root, so progress and empty views added later
            // stack on top of it in the FrameLayout.
            inflater.inflate(contentLayoutId, this, true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        unregisterReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs initViews only for the first created view; a later, cached view skips it.
        if (container == null) {
            container = view as ViewGroup
            initViews()
        }
    }

    /**
     * 显示或隐藏空视图，不影响进度条显示
     */
    fun setEmptyViewVisible(visible: Boolean) {
        this.container?.apply {
            // Removing first keeps addView from throwing for a view that already has a parent, and
            // makes repeated calls with true add it only once.
            removeView(emptyView)
            if (visible) {
                addView(emptyView)
            }
        }
    }

    /**
     * 显示进度条
     * @param text 进度条提示文字
     */
    protected open fun showProgress(text: String = "正在加载中...") {
        Log.d(logTag, "isShowingProgress = $showingProgress")
        val container = this.container
        // When both conditions hold, hideProgress first removes any leftover progress view and
        // resets the flag, then the view is added on top of the content.
        if (container != null && !showingProgress) {
            hideProgress()
            container.addView(progressView)
            progressView.findViewById<ProgressBar>(R.id.avi_loading_indicator_view)

        }
        showingProgress = true
    }

    /**
     * 隐藏进度条
     */
    protected open fun hideProgress() {
        // The flag is reset before the null check, so it is cleared even when no root exists yet.
        showingProgress = false
        val container = container ?: return
        if (shouldAnimateTransition()) {
            // Animates the removal as a layout transition on the root.
            TransitionManager.beginDelayedTransition(container)
        }
        progressView.findViewById<ProgressBar>(R.id.avi_loading_indicator_view).visibility
        container.removeView(progressView)
    }

    /**
     * Unregisters only while isRegistered is still true, then clears both the flag and the handle.
     */
    private fun unregisterReceiver() {
        receiver?.apply {
            if (isRegistered) {
                appComponent.letterCenter().unregister(this)
            }
            isRegistered = false
        }
        receiver = null
    }
}

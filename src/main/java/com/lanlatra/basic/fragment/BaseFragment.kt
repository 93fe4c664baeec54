/*
 * Base fragment that builds its root view once and reuses it, holding back onLazyLoad until the
 * view exists and the page is visible. Classic pagers report visibility through
 * setUserVisibleHint, and BasePager2Fragment subclasses through their first onResume. tryLoadData
 * runs only when needsLoad and userVisible are both set, and clears needsLoad after loading.
 * Posted work goes through a LifeHandler bound to this owner. Loading, error and content states go
 * to a StatusLayout when one is set, otherwise to the StatusDelegate.
 */
package com.lanlatra.basic.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.util.LifeHandler
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.basic.status.StatusDelegate
import com.lanlatra.basic.callback.LifeOwner
import com.lanlatra.basic.callback.StatusCallback
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.basic.util.StatusBarUtils

/**
 * Fragment的基类
 *
 */
abstract class BaseFragment : Fragment, LifeOwner, StatusCallback {

    /**
     * isRoundStatus is true only for lazy fragments whose root is a FrameLayout.
     */
    private val statusDelegate = StatusDelegate(null, owner = this, container = { this.getContainerView() },
        isRoundStatus = { isLazy && rootView is FrameLayout }
    )

    open fun isHideWhenInvisible(): Boolean = false

    /**
     * 数据是否加载完成
     */
    var isDataLoaded = false
        private set

    private fun getContainerView(): ViewGroup {
        // When the root is not a FrameLayout, it must already have a ViewGroup parent, because the
        // cast fails on null.
        return _rootView as? FrameLayout ?: _rootView?.parent as ViewGroup
    }

    private var needsLoad = false

    open val isLazy = true

    private var forceRecreate = false

    var rect: Rect? = null
        private set

    private var statusLayout: StatusLayout? = null

    /**
     * Both flags must be set, in either order, before onLazyLoad can run.
     */
    private inline val isReadyToLoad get() = needsLoad && userVisible

    constructor() : super()

    constructor(resId: Int) : super(resId)

    private var _rootView: View? = null
    val rootView: View
        get() = _rootView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is built on first creation, after a restore, or when forceRecreate is set.
        // Otherwise the cached root is returned as it is. On a restore with a cached root, the
        // root is kept but onInitView runs again.
        if (forceRecreate || _rootView == null || savedInstanceState != null) {
            needsLoad = true
            forceRecreate = false
            val root = _rootView ?: let {
                //布局ID==0时,调用该方法，一定需要重写才能创建视图
                super.onCreateView(inflater, container, savedInstanceState)
                    ?: createContentView(inflater, container, savedInstanceState)
            }
            // Kept hidden until data loads.
            if (isHideWhenInvisible()) root?.visibility = View.GONE
            _rootView = root
            onInitView()
        }

        viewCreated = true

        onViewReady()

        // After a restore, data loads at once whether or not the page is visible.
        if (savedInstanceState != null) {
            if (isHideWhenInvisible()) rootView.visibility = View.VISIBLE
            onLazyLoad()
            isDataLoaded = true
            needsLoad = false
        } else {
            // Loads only if the page is already visible; otherwise it waits for a visibility hint
            // or for onResume.
            tryLoadData()
        }

        return _rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 该页面是否对用户可见
     */
    private var userVisible = false

    /**
     * RootView 是否创建完成
     */
    var viewCreated = false
        private set


    override fun onResume() {
        super.onResume()
        // BasePager2Fragment ignores visibility hints, so its first resume marks it visible.
        // userVisible is never cleared for it afterwards.
        if (this is BasePager2Fragment) {
            if (!userVisible) {
                userVisible = true
                tryLoadData()
            }
        }
    }

    /**
     * 视图准备完成时回调
     */
    open fun onViewReady() {}

    /**
     * Fragment初始化
     */
    open fun onInitView() {}

    /**
     * 创建视图
     */
    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    /**
     * 视图已创建且对用户可见时加载数据
     */
    open fun onLazyLoad() {}

    @CallSuper
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint can arrive before the view exists. needsLoad stays false until onCreateView, so
        // an early hint only records visibility.
        if (this !is BasePager2Fragment) {
            userVisible = isVisibleToUser
            //RootView已经渲染完成，这个时候才会加载数据
            if (isVisibleToUser) {
                tryLoadData()
            }
        }
    }

    /**
     * 加载数据
     */
    fun tryLoadData() {
        // Example: a hint of true comes first, so userVisible is true but needsLoad is false and
        // this returns. onCreateView then sets needsLoad and its own call loads the data.
        if (!isReadyToLoad) return
        if (isHideWhenInvisible()) {
            rootView.visibility = View.VISIBLE
        }
        onLazyLoad()
        isDataLoaded = true
        // Further visibility changes do not reload until the view is rebuilt.
        needsLoad = false
    }

    /**
     * 监听控件点击事件
     */
    fun setClickListenerById(id: Int, onClickListener: View.OnClickListener) {
        // The id must exist in the root view.
        rootView.findViewById<View>(id).setOnClickListener(onClickListener)
    }


    fun setStatusBarColorMode(isLightMode: Boolean) {
        (activity as? BaseActivity)?.let {
            val isNightMode = NightModeUtils.isNightMode(it)
            // In night mode, light mode is requested whatever isLightMode says.
            it.setStatusBarLightMode(isLightMode || isNightMode)
        }
    }

    protected open fun onAttachedFragment(fragment: BaseFragment) {}

    /** The object the presenters of [com.lanlatra.basic.mvp.BindPresenter] deliver results to. */
    open fun presenterView(): Any = this

    /**
     * post and postDelayed both go through this handler, which is why cancelRefresh can remove
     * their runnables.
     */
    private val lifeHandler: LifeHandler = LifeHandler(this)

    override fun getLifeHandler() = lifeHandler


    override fun post(runnable: Runnable): Boolean {
        return lifeHandler.post(runnable)
    }

    override fun postDelayed(runnable: Runnable, delay: Long): Boolean {
        return lifeHandler.postDelayed(runnable, delay)
    }

    /** Takes back a [postDelayed] runnable that has not run yet. */
    fun cancelRefresh(runnable: Runnable) {
        lifeHandler.removeCallbacks(runnable)
    }

    /** The host's back key: true when the fragment used it (the host then does nothing more). */
    open fun onBackPressed(): Boolean = false

    override fun getContext(): Context {
        // Throws when the fragment is not attached.
        return super.getContext()!!
    }

    fun <T : FragmentActivity> getHostActivity(): T {
        // The cast is unchecked, so a T that differs from the real host fails where the result is
        // used.
        return activity as T
    }

    /**
     * Adds to the existing top padding, so a second call adds the height again: for example, 8px
     * padding with a 24px status bar becomes 32px, then 56px.
     */
    fun applyStatusBarPadding(targetView: View? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusHeight = StatusBarUtils.getStatusBarHeight(activity)
            val view = targetView ?: rootView
            view.setPadding(
                view.paddingLeft,
                view.paddingTop + statusHeight,
                view.paddingRight,
                view.paddingBottom
            )
        }
    }

    override fun getOwner() = this


    override fun onError(e: Throwable?, any: Any?) {
        // Without a StatusLayout the status delegate takes its loading state away.
        statusLayout?.showError(any) ?: statusDelegate.onLoaded()
    }

    override fun onLoaded(any: Any?) {
        statusLayout?.let {
            it.showContent()
        } ?: statusDelegate.onLoaded()
    }

    override fun onLoading(any: Any?) {
        // Without a StatusLayout, the delegate receives the loading payload.
        statusLayout?.let {
            it.showLoading()
        } ?: statusDelegate.onLoading(any)
    }
    
}

/*
 * A base activity that combines a lifecycle-bound handler, loading/content/error status display, a
 * skin-aware layout inflater, edge-to-edge status bar setup, permission helpers and a login guard.
 * onCreate fixes the order: window flags, the super call, status bar cleanup, initView, then the
 * layout taken from getLayoutResId or the constructor argument. Status calls prefer a StatusLayout
 * and otherwise go through StatusHelper, and statusShown disables the back key while loading.
 * recreate, onResume and onSaveInstanceState share themeChanged, nightModeSwitched and
 * fadeInPending, so a night-mode switch masks the old screen and the recreated screen fades in.
 */
package com.lanlatra.basic.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegateImplExt
import androidx.appcompat.app.MoreLayoutInflater
import androidx.core.app.ActivityCompat
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.observeGlobal
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.LifeHandler
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.widget.StatusLayout
import lib.basic.core.annotation.RequireLogin
import lib.basic.core.contract.HandlerHost
import lib.basic.core.contract.StatusView
import com.lanlatra.basic.observer.ObserverRegistry
import lib.basic.core.status.StatusHelper
import app.reader.base.theme.Theme
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.NightModeUtils
import lib.basic.core.util.PermissionUtils
import com.lanlatra.basic.util.StatusBarUtils
import skin.support.core.SkinManager

/**
 * The property initializers below pass this to LifeHandler and StatusHelper before construction
 * finishes, which is what this suppression covers.
 */
@Suppress("LeakingThis")
abstract class BaseActivity : AppCompatActivity, HandlerHost,
    StatusView {

    /**
     * defaultLayoutId has no initializer, so each constructor must assign it; 0 means the
     * constructor supplies no layout.
     */
    constructor() : super() {
        defaultLayoutId = 0
    }

    constructor(@LayoutRes layoutResId: Int) : super() {
        defaultLayoutId = layoutResId
    }

    private val lifeHandler = LifeHandler(this)

    /**
     * Lazy because android.R.id.content can only be found once the window exists, which is after
     * construction.
     */
    private val contentFrame by lazy {
        findViewById<ViewGroup>(android.R.id.content)
    }

    private var statusLayout: StatusLayout? = null

    /**
     * The content view and the enabled flag are passed as lambdas, so they are read when the
     * helper needs them, not while the activity is still being built.
     */
    private val statusHelper = StatusHelper(this, null, { getContentView() }, { isStatusLayoutEnabled() })
    /**
     * True from show until complete or error; while it is true, onBackPressed ignores the back
     * key.
     */
    private var statusShown = false
    private var resumed: Boolean = false
    /**
     * Set by recreate; onResume reads it to decide whether to compare night modes.
     */
    private var themeChanged = false
    private var backPressView: View? = null
    private var statusBarRect: Rect? = null
    /**
     * Restored from the saved needNightModeSwitch flag; it makes the content fade in once on the
     * next resume.
     */
    private var fadeInPending = false
    /**
     * Set when onResume finds the night mode changed; it is written to the saved state so the next
     * instance fades in.
     */
    private var nightModeSwitched = false
    private var delegate: AppCompatDelegate? = null

    /**
     * 构造时传入的布局id，getLayoutResId() 返回 0 时使用
     */
    private val defaultLayoutId: Int

    open fun postAtFrontOfQueue(runnable: Runnable): Boolean {
        return lifeHandler.postAtFrontOfQueue(runnable)
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean {
        return lifeHandler.postDelayed(runnable, delayMillis)
    }

    override fun post(runnable: Runnable): Boolean {
        return lifeHandler.post(runnable)
    }

    override fun getLifeHandler(): LifeHandler {
        return lifeHandler
    }

    override fun getTarget(): Any {
        return this
    }

    /**
     * 是否开启皮肤功能
     */
    open val isSkinEnabled = true

    /**
     * 是否开启沉浸式状态栏
     */
    open fun isStatusBarTranslucent(): Boolean = true

    /**
     * 是否开启加载中、加载失败等状态布局
     * 默认开启
     */
    open fun isStatusLayoutEnabled(): Boolean = true

    /**
     * 获取activity名称
     */
    open val activityName: String
        get() = javaClass.simpleName

    fun clearWindowBackground() {
        window.setBackgroundDrawable(null)
    }

    fun getContentView(): ViewGroup {
        return contentFrame
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * 是否需要处理状态栏
     * @return true: 移除系统的状态栏背景view
     */
    open fun needsStatusBarAdjust(): Boolean {
        return true
    }

    open fun setBackPressView(backPressView: View?) {
        this.backPressView = backPressView
    }

    open fun getBackPressView(): View? {
        return backPressView
    }

    override fun onBackPressed() {
        if (!statusShown) {
            super.onBackPressed()
        }
    }

    override fun show(data: Any?) {
        // Copied to a local so the null check and the call see the same value.
        val statusLayout = statusLayout
        if (statusLayout != null) {
            statusLayout.showLoading()
        } else {
            statusHelper.showLoading(data)
        }
        statusShown = true
    }

    open fun showStatus(data: Any?) {
        show(data)
        statusShown = true
    }

    override fun complete(data: Any?) {
        val statusLayout = statusLayout
        if (statusLayout != null) {
            statusLayout.showContent()
        } else {
            statusHelper.hideLoading()
        }
        statusShown = false
    }

    override fun error(throwable: Throwable?, data: Any?) {
        // Errors are shown only through a StatusLayout, and in either case statusShown is cleared
        // so back works again.
        statusLayout?.showError(data)
        statusShown = false
    }

    final override fun getDelegate(): AppCompatDelegate {
        // Created once and cached, so the skin inflater is installed a single time however often
        // this is called, and only when the delegate implements MoreLayoutInflater.
        return delegate ?: run {
            val d = createDelegate()
            if (d is MoreLayoutInflater) {
                installSkinInflater(d)
            }
            delegate = d
            return d
        }
    }

    /**
     * Subclasses replace the delegate here, since getDelegate is final.
     */
    open fun createDelegate(): AppCompatDelegate {
        return AppCompatDelegateImplExt(this, this)
    }

    open fun installSkinInflater(moreLayoutInflater: MoreLayoutInflater) {
        if (isSkinEnabled) {
            SkinManager.getInstance()
                .installLayoutInflater(moreLayoutInflater)
        }
    }

    open fun getLayoutResId(): Int {
        return 0
    }

    open fun removeStatusBarBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Posted to the decor view so the lookup runs after the current onCreate work; if the
            // status bar background view is still missing, nothing happens.
            window.decorView.post(object : Runnable {
                override fun run() {
                    val backgroundView = findViewById<View>(android.R.id.statusBarBackground)
                    if (backgroundView != null) {
                        ViewUtils.removeFromParent(backgroundView)
                    }
                }
            })
        }
    }

    /**
     * MissingSuperCall is suppressed because super.onCreate is reached through callSuperOnCreate,
     * which subclasses may override.
     */
    @SuppressLint("PrivateApi", "MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate: content is laid out behind a transparent status bar, with
        // translucent-status cleared so statusBarColor takes effect.
        window.apply {
            if (isStatusBarTranslucent() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                decorView.apply {
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
                statusBarColor = Color.TRANSPARENT
            }
        }

        callSuperOnCreate(savedInstanceState)
        // True only when the previous instance saved needNightModeSwitch after a night-mode
        // change.
        fadeInPending = savedInstanceState?.getBoolean("needNightModeSwitch") == true

        if (needsStatusBarAdjust()) {
            removeStatusBarBackground()
        }

        // initView runs before setContentView, so views from the layout are not yet in the
        // hierarchy here.
        initView()
        (getLayoutResId().takeIf {
            it != 0
        } ?: defaultLayoutId).takeIf {
            it != 0
        }?.let {
            setContentView(it)
        }

        // Detach runs before attach, so a target already set up is torn down first; while
        // getTarget returns this, both calls do nothing.
        detachViewAssistant()
        attachViewAssistant()

        // Only activities whose class carries RequireLogin watch the global user.
        if (javaClass.isAnnotationPresent(RequireLogin::class.java)) {
            observeUser()
        }
    }

    open fun initView() {}

    open fun attachViewAssistant() {
        val activity = getTarget()
        if (activity != this && activity is ViewAssistant<*>) {
            activity.onCreate()
        }
    }

    open fun detachViewAssistant() {
        val activity = getTarget()
        if (activity != this && activity is ViewAssistant<*>) {
            activity.onDestroy()
        }
    }

    open fun callSuperOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun getStatusBarRect(): Rect? {
        return statusBarRect
    }

    /**
     * A member extension, callable only inside this class and its subclasses; it drops the saved
     * fragment state stored under FRAGMENTS_STATE_KEY.
     */
    fun Bundle.removeFragmentState() {
        remove(FRAGMENTS_STATE_KEY)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written only after a night-mode switch; the next instance reads it in onCreate to set
        // fadeInPending.
        if (nightModeSwitched) {
            outState.putBoolean("needNightModeSwitch", nightModeSwitched)
        }
    }

    override fun recreate() {
        // Flags this instance so that onResume compares the app theme's night mode with the
        // context's night mode.
        themeChanged = true
        super.recreate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        statusHelper.onTrimMemory(level)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as delivered for an interrupted request, is not passed on to
        // onPermissionsResult.
        if (grantResults.isEmpty()) {
            return
        }
        onPermissionsResult(
            permissions = permissions as Array<String>,
            grantResults = grantResults,
            isAllGranted = PermissionUtils.isAllGranted(grantResults),
            requestCode = requestCode
        )
    }

    open fun onPermissionsResult(
        permissions: Array<String>,
        grantResults: IntArray,
        isAllGranted: Boolean,
        requestCode: Int
    ) {

    }

    fun bindClickListener(@IdRes viewId: Int, listener: View.OnClickListener?) {
        val targetView = findViewById<View>(viewId)
        targetView.setOnClickListener(listener)
        // setOnClickListener makes a view clickable even when given null, so clearing the listener
        // must also reset isClickable.
        if (listener == null) {
            targetView.isClickable = false
        }
    }

    fun bindBackPressView(@IdRes viewId: Int) {
        val target = findViewById<View>(viewId)
        // The click goes through onBackPressed, so it is ignored while a loading status is shown.
        target.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        setBackPressView(target)
    }

    /**
     * 申请权限（权限已全部授予时不申请）
     *
     * @param requestCode requestCode
     * @param permission permission
     *
     * @return true 表示权限需要申请 false 表示不需要申请（因为已经同意）
     */
    fun requestPermissionsIfNeeded(permission: Array<String>, requestCode: Int): Boolean {
        // Returns false without asking when all permissions are already granted; otherwise the
        // answer arrives later in onPermissionsResult.
        if (PermissionUtils.hasPermissions(this, permission)) {
            return false
        }
        ActivityCompat.requestPermissions(this, permission, requestCode)
        return true
    }

    fun requestPermissions(permission: Array<String>) : Boolean {
        // Uses the fixed request code 1000, which onPermissionsResult receives as requestCode.
        return requestPermissionsIfNeeded(permission, 1000)
    }

    fun observeUser() {
        observeGlobal(this, User::class.java, object : ObserverRegistry.Observer<User> {
            override fun onChanged(event: User?, isInitData: Boolean) {
                // A null user finishes the activity; non-null values are ignored.
                if (event == null) {
                    finish()
                }
            }
        }, false)
    }

    open fun setStatusBarLightMode(lightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent-status is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added so the
            // transparent statusBarColor is drawn. systemUiVisibility is replaced outright, so any
            // flags set earlier are dropped.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            if (lightMode) {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun applyStatusBarPadding(contentView: View? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val statusHeight = StatusBarUtils.getStatusBarHeight(this)
            // Defaults to the first child of the content frame. Padding is added rather than set,
            // so calls stack: a top padding of 8 with a 24 px status bar becomes 32, then 56 on a
            // second call.
            val content = contentView
                ?: window.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            // 设置状态栏高度为内边距
            content.setPadding(
                content.paddingLeft, content.paddingTop + statusHeight,
                content.paddingRight, content.paddingBottom
            )
        }
    }

    override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onResume() {
        // After recreate, if the app theme's night mode differs from the context's, the content is
        // dimmed to 0.3 and a mask is shown. nightModeSwitched then makes the saved state tell the
        // next instance to fade in.
        if (themeChanged) {
            val appTheme = Theme.getInstance()
            if (appTheme.isNightMode() != NightModeUtils.isNightMode(getContext())) {
                val rootView = window.decorView
                val contentView = window.findViewById<View>(android.R.id.content)
                contentView.alpha = 0.3F
                DpUtil.showSwitchMask(rootView)
                nightModeSwitched = true
            }
        }
        resumed = true
        super.onResume()
        // An instance that restored fadeInPending and was not itself recreated fades its content
        // from 0.3 to 1 over one second, once.
        if (!themeChanged && fadeInPending) {
            fadeInPending = false
            val contentView = window.decorView.findViewById<View>(android.R.id.content)
            contentView.alpha = 0.3F
            contentView.animate().alpha(1.0F).setDuration(1000L).start()
        }
    }

    companion object {
        /**
         * The key under which FragmentActivity saves fragment state in the instance bundle.
         */
        const val FRAGMENTS_STATE_KEY = "android:support:fragments"
    }
}

package cn.a.lib.view

import android.util.Log

import androidx.fragment.app.Fragment

/**
 * LazyFragment 和 ViewPager 相结合，可以做到 OnResume的时候，才进行懒初始化
 *
 * 只要页面能见并且没有初始化过，就进行初始化
 */
abstract class LazyFragment : Fragment() {

    private var lazyInitialized = false

    /**
     * 日志标签，默认为类名
     */
    protected open val logTag: String = javaClass.name

    /**
     * 是否开始懒加载
     */
    protected open var isLazyEnabled = true

    /**
     * 初始化发生
     */
    protected open fun onLazyInit() {}

    protected fun dispatchLazyInit() {
        // When lazy loading is disabled, every call runs onLazyInit. When it is enabled,
        // onLazyInit runs only the first time the fragment is not hidden.
        if (!isLazyEnabled || (!lazyInitialized && !isHidden)) {
            onLazyInit()
            Log.d(logTag, "lazyInit:!!!!!!!")
            lazyInitialized = true
        }
    }

    override fun onResume() {
        super.onResume()
        // With lazy loading disabled, onResume dispatches only while onLazyInit has not run yet.
        if (isLazyEnabled || !lazyInitialized) {
            dispatchLazyInit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A page resumed while hidden is initialized once it is shown.
        if (isLazyEnabled && isResumed) {
            dispatchLazyInit()
        }
    }
}

/*
 * Wraps an Activity or Fragment host as a Context, LoadingController and LifecycleOwner for
 * view-helper code. Loading, error and posting calls go to the host when the host is itself a
 * LoadingController. Otherwise posting falls back to a LifeHandler this helper creates on first
 * use and keeps, while loading and error calls do nothing. The lifecycle is the host's, and view
 * lookups choose the host's view tree by its runtime type. onCreate, initView and onDestroy are
 * empty hooks for subclasses.
 */
package com.lanlatra.basic.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.common.core.ui.LoadingController
import lib.kit.base.util.ViewFinder
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.util.LifeHandler

/**
 * desc：控件辅助类
 */

open class ViewAssistant<T> : ContextWrapper, LoadingController, LifecycleOwner {

    var host: T
        private set

    /** 生命周期看门狗 */
    private var lifeHandler: LifeHandler? = null

    constructor(activity: Activity) : super(activity) {
        host = activity as T
    }

    /**
     * The base context is the fragment's context at construction time, which is null if the
     * fragment is not attached yet.
     */
    constructor(fragment: Fragment) : super(fragment.context) {
        host = fragment as T
    }

    /**
     * The host's handler wins. This helper's own handler is built once and reused, so tasks queued
     * on it can later be removed through the same instance.
     */
    override fun getLifeHandler(): LifeHandler {
        (host as? LoadingController)?.let {
            return it.getLifeHandler()
        }

        return lifeHandler ?: LifeHandler(this).also {
            lifeHandler = it
        }
    }

    override fun postDelayed(runnable: Runnable, time: Long): Boolean {
        (host as? LoadingController)?.let {
            return it.postDelayed(runnable, time)
        }

        return getLifeHandler().safePostDelayed(runnable, time)
    }

    override fun post(runnable: Runnable): Boolean {
        (host as? LoadingController)?.let {
            return it.post(runnable)
        }

        return getLifeHandler().safePost(runnable)
    }

    /** Removes a task posted with [post] or [postDelayed] through a host that is a LoadingController. */
    fun removeCallbacks(runnable: Runnable) {
        ((host as? LoadingController)?.getLifeHandler() ?: getLifeHandler()).removeCallbacks(runnable)
    }

    override fun showLoading(arg: Any?) {
        host.let {
            (it as? LoadingController)?.showLoading(arg)
        }
    }

    /**
     * Throws when the host has no lifecycle, such as a plain Activity that is not a
     * LifecycleOwner.
     */
    override fun getLifecycle(): Lifecycle {
        return when (val owner = host) {
            is FragmentActivity -> owner.lifecycle
            is Fragment -> owner.lifecycle
            is LifecycleOwner -> owner.lifecycle
            else -> throw RuntimeException("get lifecycle error")
        }
    }

    open fun onCreate() = Unit

    open fun onDestroy() = Unit

    open fun initView() = Unit

    override fun showError(t: Throwable?, arg: Any?) {
        host.let {
            (it as? LoadingController)?.showError(t, arg)
        }
    }

    override fun hideLoading(arg: Any?) {
        host.let {
            (it as? LoadingController)?.hideLoading(arg)
        }
    }

    /**
     * Returns the wrapper itself, whose base is the host's context.
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * Does nothing when the host type is unmatched, the view id is absent, or a DialogFragment has
     * no dialog yet.
     */
    fun bindClickListener(id: Int, listener: View.OnClickListener) {
        when (val owner = host) {
            is Activity -> owner.findViewById<View>(id)
            is BaseFragment -> owner.rootView.findViewById<View>(id)
            is View -> owner.findViewById<View>(id)
            is Dialog -> owner.findViewById<View>(id)
            is DialogFragment -> owner.dialog?.findViewById<View>(id)
            is ViewFinder -> owner.findChildView<View>(id)
            else -> null
        }?.setOnClickListener(listener)
    }

    /**
     * The trailing !! throws NullPointerException when no decor view is found. That covers a
     * Dialog without a window, a DialogFragment without a dialog, and any other host type, such as
     * a ViewFinder.
     */
    fun getDecorView(): View {
        return when (val owner = host) {
            is Activity -> {
                owner.window.decorView
            }
            is BaseFragment -> {
                owner.rootView
            }
            is View -> {
                owner
            }
            is Dialog -> {
                owner.window?.decorView
            }
            is DialogFragment -> {
                owner.dialog?.window?.decorView
            }
            else -> {
                null
            }
        }!!
    }

    val simpleClassName: String
        get() = this.javaClass.simpleName
}

/** The screen's context of a view helper ([ViewAssistant.getContext] as a property). */
val ViewAssistant<*>.context: Context
    get() = getContext()

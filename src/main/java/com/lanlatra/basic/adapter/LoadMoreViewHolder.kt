/*
 * Holds the load-more flags shared by a footer's display states and the scroll trigger. It keeps
 * an optional footer view enabled only while no load is running.
 */
package com.lanlatra.basic.adapter

import android.view.View

/**
 * 触底后加载更多的视图
 */
abstract class LoadMoreViewHolder(itemView: View) : CommonViewHolder(itemView) {

    var footerView: View? = null
        private set

    fun setFooterView(footerView: View?) {
        this.footerView = footerView
    }

    /**
     * CommonLoadMoreViewHolder.showIdle sets this to false; the scroll listener requests more only
     * while it is true.
     */
    var isCanLoadMore = true

    var isLoading = false
        private set

    /**
     * Goes back to the starting state: loads allowed, not loading, footer enabled, spinner shown.
     */
    open fun reset() {
        isCanLoadMore = true
        setLoadingState(false)
        footerView?.isEnabled = true
        showLoading()
    }

    /**
     * 显示可加载更多
     */
    abstract fun showLoading()

    /**
     * 显示加载结束状态，不再触发加载更多
     */
    abstract fun showIdle()

    /**
     * 显示错误状态
     */
    abstract fun showError()

    /**
     * 显示加载更多互斥锁，避免多次重复调用
     */
    abstract fun showLoadingLocked()

    /**
     * 设置是否正在加载
     */
    fun setLoadingState(loading: Boolean) {
        footerView?.isEnabled = !loading
        this.isLoading = loading
    }
}

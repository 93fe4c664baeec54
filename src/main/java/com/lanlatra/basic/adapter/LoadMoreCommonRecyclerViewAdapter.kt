/*
 * Extends the base adapter with one load-more footer row after the data. The footer holder is
 * created lazily once and reused for every request of its view type. While the adapter is
 * attached, a scroll listener calls notifyLoadMore when the list settles at the bottom, the footer
 * is not loading and more can be loaded. showLoadingLocked runs before the listener fires, so
 * repeated idle events do not trigger twice; the listener's code then moves the footer to another
 * state.
 */
package com.lanlatra.basic.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import com.lanlatra.basic.util.LazyUtils

abstract class LoadMoreCommonRecyclerViewAdapter<D> : CommonRecyclerViewAdapter<D>() {

    companion object {
        private const val LOAD_MORE_VIEW_TYPE = 132

        val loadMoreViewType: Int
            get() = LOAD_MORE_VIEW_TYPE

        fun loadMoreViewType(): Int = LOAD_MORE_VIEW_TYPE
    }

    private var onLoadMoreListener: ((holder: LoadMoreViewHolder) -> Unit)? = null

    // 触底加载更多视图持有者
    private val loadMoreViewHolder: LoadMoreViewHolder by LazyUtils.createLazy {
        // Needs the adapter to be attached, since recyclerView throws otherwise.
        // onCreateViewHolder returns this same instance every time it is asked for the footer
        // type.
        this.createLoadMoreViewHolder(recyclerView)
    }

    private val scrollListener = LoadMoreScrollListener()

    /**
     * item总数量: 添加触底加载更多项
     */
    override fun computeItemCount(): Int {
        // No data means no rows at all, footer included; 5 items give 6 rows.
        if (dataCount == 0) {
            return 0
        }
        return dataCount + 1
    }

    /**
     * 创建触底加载更多的ViewHolder
     */
    open fun createLoadMoreViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        // 默认加载更多布局资源文件
        val loadMoreLayoutRes: Int = getLoadMoreLayoutRes()
        val view: View = LayoutInflater.from(recyclerView.context)
            .inflate(loadMoreLayoutRes, recyclerView, false)
        return CommonLoadMoreViewHolder(view).apply {
            // A new footer starts with the spinner shown and loading cleared, so the first scroll
            // to the bottom can trigger a load.
            showLoading()
        }
    }

    /**
     * 默认加载更多布局资源文件
     */
    @LayoutRes
    open fun getLoadMoreLayoutRes(): Int = R.layout.layout_common_loadmore_footer

    open fun newLoadMoreViewHolder(): LoadMoreViewHolder = loadMoreViewHolder

    fun loadMoreViewHolder(): LoadMoreViewHolder = loadMoreViewHolder

    /**
     * 通知外界去加载下一页数据
     */
    open fun notifyLoadMore(loadMoreViewHolder: LoadMoreViewHolder) {
        onLoadMoreListener?.invoke(loadMoreViewHolder)
    }

    /**
     * 添加加载更多监听
     */
    fun setOnLoadMoreListener(onLoadMoreListener: ((holder: LoadMoreViewHolder) -> Unit)?) {
        this.onLoadMoreListener = onLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        if (dataCount == 0) {
            return 0
        }
        // 底部触底加载更多视图
        if (position == computeItemCount() - 1) {
            return LOAD_MORE_VIEW_TYPE
        }
        return 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // 添加滑动监听
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // 移除滑动监听
        recyclerView.removeOnScrollListener(scrollListener)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (holder.itemViewType != LOAD_MORE_VIEW_TYPE) {
            super.onBindViewHolder(holder, position)
        } else {
            // Only footer holders carry this view type, so the cast holds.
            onBindLoadMore(holder as LoadMoreViewHolder, position)
        }
    }

    open fun onBindLoadMore(holder: LoadMoreViewHolder, position: Int) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return if (viewType == LOAD_MORE_VIEW_TYPE) {
            loadMoreViewHolder
        } else {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onItemsChanged() {
        // Only an empty list forces a full refresh, which also removes the footer row; other edits
        // rely on the base class's per-item notifications.
        if (isEmpty) {
            notifyDataSetChanged()
        }
    }

    /**
     * 滑到底部触发加载更多监听
     */
    inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // canScrollVertically(1) is false once the content cannot scroll any further down.
            val reachedBottom = !recyclerView.canScrollVertically(1)
            if (computeItemCount() > 0
                    // 滑动状态监听(拖动滑动、惯性滑动、非滑动)
                && newState == RecyclerView.SCROLL_STATE_IDLE
                    // 触底(不能向上再滑动了)
                && reachedBottom
                    // 非加载中
                && loadMoreViewHolder.isLoading.not()
                    // 能够继续加载更多
                && loadMoreViewHolder.isCanLoadMore
            ) {
                loadMoreViewHolder.showLoadingLocked()
                notifyLoadMore(loadMoreViewHolder)
            }
        }
    }
}

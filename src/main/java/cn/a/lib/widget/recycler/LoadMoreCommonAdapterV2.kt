/*
 * Extends CommonAdapterV2 with one load-more footer placed after the data. totalItemCount is the
 * data count plus one, or zero when there is no data. The last position reports view type 132,
 * which createItemViewHolder answers with the single shared loadMoreHolder. While the adapter is
 * attached, a scroll listener waits for the list to rest at its bottom. If the footer is neither
 * loading nor blocked, the listener locks the footer into loading and calls loadMoreListener. The
 * recyclerView reference exists only between attach and detach, and the footer is inflated lazily
 * from it.
 */
package cn.a.lib.widget.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.basic.R
import com.lanlatra.basic.adapter.CommonLoadMoreViewHolder
import com.lanlatra.basic.adapter.LoadMoreViewHolder
import com.lanlatra.basic.util.LazyUtils

/**
 * 加载更多适配器类
 */
open class LoadMoreCommonAdapterV2 : CommonAdapterV2() {

    /**
     * Receives the footer holder, so the caller can change the footer's state once its load
     * finishes.
     */
    var loadMoreListener: ((LoadMoreViewHolder) -> Unit)? = null

    /**
     * 加载更多的 viewHolder
     */
    val loadMoreHolder: LoadMoreViewHolder by LazyUtils.createLazy { createLoadMoreViewHolder(getRecyclerView()).apply {
        if (this is CommonLoadMoreViewHolder) {
            setShowEnd(true)
        }
    } }

    private var recyclerView: RecyclerView? = null

    /**
     * Registers a binding for type 132 with the footer layout; createItemViewHolder intercepts 132
     * before this map is consulted.
     */
    init {
        // 绑定默认的加载更多VH
        this.typeHolderMap = mapOf(132 to ViewTypeBinding<String>(getLoadMoreLayoutId()) {_,_,_,_ ->  })
    }

    open fun createLoadMoreViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        // Inflates against the attached RecyclerView, not the parent argument, with attachToRoot
        // false; the holder starts in its loading state.
        val view = LayoutInflater.from(getRecyclerView().context).inflate(getLoadMoreLayoutId(), getRecyclerView(), false)
        return CommonLoadMoreViewHolder(view).also { it.showLoading() }
    }

    private val scrollListener = LoadMoreScrollListener()

    open fun dispatchLoadMore(loadMoreViewHolder: LoadMoreViewHolder) {
        loadMoreListener?.invoke(loadMoreViewHolder)
    }

    override fun getItemCount(): Int {
        return totalItemCount
    }

    override fun getItemViewType(position: Int): Int {
        // With no data there is no footer, so every position goes to the superclass.
        if (getDataCount() == 0) {
            return super.getItemViewType(position)
        }
        // Example: with 10 data items totalItemCount is 11, and position 10 is the footer with
        // type 132.
        if (position == totalItemCount - 1) {
            return 132
        }
        return super.getItemViewType(position)
    }

    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // The footer holder has no data item and is never bound, which keeps currentItems from
        // being indexed past its end.
        if (holder != loadMoreHolder) {
            val itemHolder = holder as BaseViewHolder<Any>
            itemHolder.bindData(this, currentItems[position], position, payloads)
        }
        holder.itemView.tag = position
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 132) {
            loadMoreHolder
        } else {
            super.createItemViewHolder(parent, viewType)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // The reference is stored before anything can read the lazy loadMoreHolder through
        // getRecyclerView.
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
        recyclerView.removeOnScrollListener(scrollListener)
    }

    inner class LoadMoreScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // canScrollVertically(1) being false means the list cannot move further down, so the
            // bottom is reached.
            val canScrollVertically = recyclerView.canScrollVertically(1)
            if (totalItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollVertically && !loadMoreHolder.isLoading
                && loadMoreHolder.isCanLoadMore
            ) {
                // Locking before the dispatch keeps further idle events at the bottom from firing
                // again until the footer leaves the loading state.
                loadMoreHolder.showLoadingLocked()
                dispatchLoadMore(loadMoreHolder)
            }
        }
    }

    val totalItemCount: Int
        get() = if (getDataCount() == 0) 0 else getDataCount() + 1

    /**
     * 加载更多的布局id
     */
    open fun getLoadMoreLayoutId(): Int {
        return R.layout.layout_common_loadmore_footer
    }

    open fun getFooterHolder(): LoadMoreViewHolder {
        return loadMoreHolder
    }

    open fun getDataCount(): Int {
        return currentItems.size
    }

    /**
     * The !! throws whenever the adapter is not attached.
     */
    fun getRecyclerView(): RecyclerView {
        return recyclerView!!
    }

    /**
     * 获得子项布局的视图类型
     */
    override fun getViewType(item: Any): Int {
        return 132
    }
}

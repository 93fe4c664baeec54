/*
 * Switches a load-more footer between four display states by choosing which of three child views
 * (end marker, spinner, error text) is visible. It also updates the loading and can-load-more
 * flags in LoadMoreViewHolder, which the adapter's scroll listener checks. The child views are
 * resolved lazily on the first state change.
 */
package com.lanlatra.basic.adapter

import android.view.View
import android.widget.TextView
import com.lanlatra.basic.R
import shared.ui.binding.delegate.bindView

/**
 * 普通触底加载更多视图的ViewHolder
 */
open class CommonLoadMoreViewHolder(itemView: View) : LoadMoreViewHolder(itemView) {
    private val endLayout: Lazy<View> = bindView(R.id.ll_end)
    private val loadingLayout: Lazy<View> = bindView(R.id.ll_loading)
    private val errorText: Lazy<TextView> = bindView(R.id.tv_error)

    /**
     * Only showIdle reads this: true shows the end marker once loading has finished, and false
     * leaves the footer blank.
     */
    private var showEnd: Boolean = false

    fun setShowEnd(showEnd: Boolean) {
        this.showEnd = showEnd
    }

    override fun showLoading() {
        endLayout.value.visibility = View.GONE
        errorText.value.visibility = View.GONE
        loadingLayout.value.visibility = View.VISIBLE
        setLoadingState(false)
    }

    override fun showIdle() {
        if (showEnd) {
            endLayout.value.visibility = View.VISIBLE
        } else {
            endLayout.value.visibility = View.GONE
        }

        errorText.value.visibility = View.GONE
        loadingLayout.value.visibility = View.GONE

        // While this is false the scroll listener never requests more; reset() sets it back to
        // true.
        isCanLoadMore = false
        footerView?.isEnabled = true
    }

    override fun showError() {
        endLayout.value.visibility = View.GONE
        errorText.value.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the spinner's space, so the footer height stays put
        // next to the error text.
        loadingLayout.value.visibility = View.INVISIBLE
        setLoadingState(false)
    }

    override fun showLoadingLocked() {
        endLayout.value.visibility = View.GONE
        errorText.value.visibility = View.GONE
        loadingLayout.value.visibility = View.VISIBLE
        setLoadingState(true)
    }
}

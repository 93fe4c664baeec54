package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A frame around content that can show a loading spinner or an error text over it.
 */
open class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val loadingView = ProgressBar(context)
    private val errorView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showContent()
    }

    fun showLoading() {
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingView.bringToFront()
    }

    fun showContent() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    /** Shows [data] as the error text (empty when null). */
    fun showError(data: Any?) {
        loadingView.visibility = View.GONE
        errorView.text = data?.toString() ?: ""
        errorView.visibility = View.VISIBLE
        errorView.bringToFront()
    }

    /** Shows the error state with the retry hint; a tap on it runs the retry listener. */
    fun showError() = showError(context.getString(com.lanlatra.basic.R.string.status_layout_retry))

    /** Shows the empty state: the empty text over the content. */
    fun showEmpty() = showError(context.getString(com.lanlatra.basic.R.string.status_layout_empty))

    /** Runs [listener] when the error text is tapped. */
    fun setRetryOnClickListener(listener: View.OnClickListener?) {
        errorView.setOnClickListener(listener)
    }
}

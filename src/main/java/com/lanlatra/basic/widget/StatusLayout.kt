package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
        // Both overlays are added in init. showContent then hides them, so a new layout starts
        // showing only its content.
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showContent()
    }

    fun showLoading() {
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        // Keeps the spinner above the content and any child added after it.
        loadingView.bringToFront()
    }

    fun showContent() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
    }

    /** Shows the empty state: nothing over the content. */
    fun showEmpty() {
        showError(null)
    }

    /** Whether state changes fade (this layout switches at once either way). */
    fun setAnimable(animable: Boolean) {
        this.animable = animable
    }

    /**
     * Only stored here; switching still happens at once.
     */
    private var animable = true

    /** Shows [data] as the error text (empty when null). */
    fun showError(data: Any?) {
        loadingView.visibility = View.GONE
        // Null gives an empty text, but the error view is still made visible over the content.
        errorView.text = data?.toString() ?: ""
        errorView.visibility = View.VISIBLE
        // Raises the error view above the content, as showLoading does for the spinner.
        errorView.bringToFront()
    }

    /** Shows the error state with the retry hint; a tap on the hint runs the retry listener. */
    fun showError() {
        showError(context.getString(com.lanlatra.basic.R.string.bookstore_status_retry))
    }

    /** Runs [listener] when the error text is tapped. */
    fun setRetryOnClickListener(listener: View.OnClickListener?) {
        errorView.setOnClickListener(listener)
    }

    companion object {
        /** Puts [content] into a new StatusLayout in its place in its parent (same layout params). */
        @JvmStatic
        fun createDefaultStatusLayout(content: View): StatusLayout {
            val layout = StatusLayout(content.context)
            // A view without a parent is simply wrapped. The caller then has to place the returned
            // layout.
            val parent = content.parent as? ViewGroup
            if (parent != null) {
                val index = parent.indexOfChild(content)
                val params = content.layoutParams
                // A view can have only one parent, so the content must leave its parent before it
                // goes into the layout.
                parent.removeView(content)
                // Takes the content's old index and params, so the layout sits exactly where the
                // content was.
                parent.addView(layout, index, params)
            }
            // Index 0 keeps the content below the spinner and error views added in init.
            layout.addView(content, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return layout
        }

        /** Same as [createDefaultStatusLayout]. */
        @JvmStatic
        fun wrap(content: View): StatusLayout = createDefaultStatusLayout(content)
    }
}

package cn.dradera.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A small grid or row of cells laid inside a list row: it never scrolls on its own, so the list
 * around it takes every scroll gesture.
 */
open class SimpleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        // Nested scrolls pass to the outer list instead of being handled here.
        isNestedScrollingEnabled = false
        // No overscroll glow appears at its edges.
        overScrollMode = OVER_SCROLL_NEVER
    }
}

package app.core.util

import android.view.View

/** Shows [view] when [visible], else takes it out of the layout (GONE). */
fun setVisibility(view: View, visible: Boolean) {
    // GONE, not INVISIBLE, so a hidden view gives up its space.
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Same as [setVisibility]. */
fun visible(view: View, visible: Boolean) = setVisibility(view, visible)

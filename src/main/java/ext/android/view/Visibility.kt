/*
 * Ways to show or hide a view. Each variant maps true to VISIBLE and false to GONE, never
 * INVISIBLE.
 */
package ext.android.view

import android.view.View

/** VISIBLE when [visible], else GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visible(visible: Boolean) = setVisible(visible)

fun View.visibleIf(visible: Boolean) = setVisible(visible)

fun View.visibility(visible: Boolean) = setVisible(visible)

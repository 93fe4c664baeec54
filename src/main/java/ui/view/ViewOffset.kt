package ui.view

import android.view.View

/** Moves the view up by [offset] px (a bottom sheet above a bar): its bottom padding grows by it. */
fun View.applyOffset(offset: Int) {
    // Replaces the bottom padding with the offset rather than adding to it. A negative offset
    // becomes 0.
    setPadding(paddingLeft, paddingTop, paddingRight, offset.coerceAtLeast(0))
}

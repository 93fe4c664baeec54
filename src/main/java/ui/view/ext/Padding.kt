package ui.view.ext

import android.view.View

/** Sets the start padding, keeping the other three. */
fun View.setPaddingStart(padding: Int) = setPaddingRelative(padding, paddingTop, paddingEnd, paddingBottom)

/** Sets the end padding, keeping the other three. */
fun View.setPaddingEnd(padding: Int) = setPaddingRelative(paddingStart, paddingTop, padding, paddingBottom)

package base.app.ext

import android.view.View

/** VISIBLE when [show], else [hiddenVisibility] (View.GONE or View.INVISIBLE). */
fun View.showOrHide(show: Boolean, hiddenVisibility: Int) {
    // GONE frees the view's layout space; INVISIBLE keeps it.
    visibility = if (show) View.VISIBLE else hiddenVisibility
}

/*
 * Hidden views are GONE, so they take no layout space.
 */
package app.ui.ext

import android.view.View

object ViewExt {

    /** VISIBLE or GONE. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

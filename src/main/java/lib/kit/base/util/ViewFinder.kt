package lib.kit.base.util

import android.view.View

/** Something that looks up its child views by id. */
interface ViewFinder {
    /**
     * The type is inferred at the call site, as in val t: TextView = findChildView(id).
     */
    fun <T : View> findChildView(id: Int): T
}

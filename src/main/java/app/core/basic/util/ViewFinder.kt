package app.core.basic.util

import android.view.View
import androidx.annotation.IdRes

/**
 * Something that looks up views by id inside a view it holds (a panel, a holder).
 */
interface ViewFinder {
    /**
     * Searches only inside the view the implementer holds, not the whole window.
     */
    fun <T : View> findViewById(@IdRes id: Int): T
}

/*
 * Helpers for a fragment: putting a child fragment into a container, and reading the status bar's
 * height.
 */
package common.base.lib

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.lanlatra.basic.util.StatusBarUtils

object FragmentUtils {

    /** Puts [fragment] into the container [containerId] of [host]'s view. */
    fun replaceFragment(host: Fragment, @IdRes containerId: Int, fragment: Fragment) {
        // The child manager ties the new fragment to the host's lifecycle, and commit schedules
        // the swap instead of running it at once.
        host.childFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    fun statusBarHeight(fragment: Fragment): Int {
        return StatusBarUtils.getStatusBarHeight(fragment.context)
    }
}

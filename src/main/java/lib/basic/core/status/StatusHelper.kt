package lib.basic.core.status

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import lib.basic.core.contract.StatusView

/**
 * Draws a loading overlay over the content of a [StatusView] and takes it away again.
 *
 * @param statusView the screen whose states are drawn
 * @param loadingView the overlay to show; null means a centred ProgressBar
 * @param container where the overlay is added (the content view)
 * @param enabled the overlay is only shown while this returns true
 */
class StatusHelper(
    private val statusView: StatusView?,
    private val loadingView: View?,
    private val container: () -> ViewGroup,
    private val enabled: () -> Boolean
) {

    private var overlay: View? = null

    /**
     * Showing means attached: the overlay can exist while detached.
     */
    fun isShowing(): Boolean = overlay?.parent != null

    fun showLoading(data: Any?) {
        // When disabled nothing is added, and a later hideLoading finds nothing attached.
        if (!enabled()) return
        val target = container()
        // Made once and reused; a given loadingView is always the one used.
        val view = overlay ?: (loadingView ?: createOverlay(target)).also { overlay = it }
        // Already in this container, so nothing to do. Otherwise it leaves any old parent first,
        // since addView throws for a view that has one.
        if (view.parent === target) return
        (view.parent as? ViewGroup)?.removeView(view)
        target.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun hideLoading() {
        // Never shown means nothing to remove. The overlay is kept for the next showLoading.
        val view = overlay ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** A default overlay that is not showing is dropped; it is made again when needed. */
    fun onTrimMemory(level: Int) {
        // A given loadingView is always kept. The default overlay is dropped only while detached,
        // so one on screen stays.
        if (loadingView == null && !isShowing()) {
            overlay = null
        }
    }

    private fun createOverlay(parent: ViewGroup): View {
        return FrameLayout(parent.context).apply {
            // Takes the touches so the content underneath can't be used while loading.
            isClickable = true
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }
}

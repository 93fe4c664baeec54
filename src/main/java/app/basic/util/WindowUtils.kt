package app.basic.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.StatusBarUtils
import java.lang.ref.WeakReference

/** Window helpers of the screens: status bar refresh, notch handling, the clock in seconds. */
object WindowUtils {

    /**
     * The window needsHandle found, held weakly so a finished activity is not kept; handle clears
     * it.
     */
    private var pending: WeakReference<Activity>? = null

    /** Makes the window apply its system-UI flags (status bar colours) again after they changed. */
    @JvmStatic
    fun refreshStatusBar(activity: Activity?) {
        // A null activity, window or decor view does nothing.
        activity?.window?.decorView?.requestApplyInsets()
    }

    /**
     * Whether the window behind [context] has a notch that its content does not reach into yet;
     * [handle] then lays the content out along the notch's short edges.
     */
    @JvmStatic
    fun needsHandle(context: Context?): Boolean {
        val activity = ActivityUtil.getActivity(context) ?: return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !StatusBarUtils.hasNotch(activity)) return false
        val mode = activity.window.attributes.layoutInDisplayCutoutMode
        // Already laid out along the short edges: nothing to handle.
        if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) return false
        // Only the last window found is kept, and handle acts on it once.
        pending = WeakReference(activity)
        return true
    }

    /** Lays the content of the window that [needsHandle] found along the notch's short edges. */
    @JvmStatic
    fun handle() {
        val activity = pending?.get() ?: return
        pending = null
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val window = activity.window
        // Reassigning the attributes makes the window apply the new cutout mode; changing the
        // field alone does not.
        window.attributes = window.attributes.apply {
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    /** Now in epoch seconds (the server's time unit). */
    @JvmStatic
    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000
}

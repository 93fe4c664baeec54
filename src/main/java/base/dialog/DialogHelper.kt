package base.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import com.lanlatra.basic.dialog.ConfirmDialog
import com.lanlatra.simple_skin_lib.R
import com.lanlatra.basic.util.NightModeUtils
import java.lang.ref.WeakReference

/**
 * Dialogs that callers without a context of their own open over the screen in front. It follows
 * the resumed Activity once [install] has registered it with the Application.
 */
object DialogHelper : Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly, so an Activity that is gone can still be collected.
     */
    private var front: WeakReference<Activity>? = null

    fun install(app: Application) {
        // Unregistering first means a repeated install still registers only once, so each callback
        // runs once.
        app.unregisterActivityLifecycleCallbacks(this)
        app.registerActivityLifecycleCallbacks(this)
    }

    /** The resumed Activity, or null when none is in front or it is finishing. */
    fun frontActivity(): Activity? = front?.get()?.takeUnless { it.isFinishing }

    /**
     * A confirm dialog with [title], [message] and the two buttons; the button callbacks get the
     * dialog, [onDismiss] runs whenever it goes away. Null when no screen is in front to hold it.
     */
    fun createConfirmDialog(
        title: CharSequence?,
        message: CharSequence?,
        confirmText: CharSequence?,
        cancelText: CharSequence?,
        onConfirm: (Dialog) -> Unit,
        onCancel: (Dialog) -> Unit,
        onDismiss: () -> Unit
    ): Dialog? {
        val activity = frontActivity() ?: return null
        // The dialog theme follows the night mode of the Activity in front.
        val theme = if (NightModeUtils.isNight(activity)) R.style.AppTheme_Dialog_Night else R.style.AppTheme_Dialog
        return ConfirmDialog(activity, theme).apply {
            setTitle(title)
            setContent(message)
            setConfirmText(confirmText)
            setCancelText(cancelText)
            // Inside apply, this is the dialog, so the callbacks receive the dialog that was
            // clicked.
            setOnConfirmClickListener { onConfirm(this) }
            setOnCancelClickListener { onCancel(this) }
            setOnDismissListener { onDismiss() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // The last resumed Activity becomes the front.
        front = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Clears only when the paused Activity is still the front. A newer resume may already have
        // replaced it.
        if (front?.get() === activity) front = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

package support.message.core

import android.widget.Toast
import common.base.lib.app.BaseApp

/**
 * Shows short messages to the user.
 */
object MessageUtils {

    fun showMessage(message: String) {
        // Uses the application context, so it needs no activity.
        Toast.makeText(BaseApp.getInstance(), message, Toast.LENGTH_SHORT).show()
    }
}

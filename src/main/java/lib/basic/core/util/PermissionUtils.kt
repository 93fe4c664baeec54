package lib.basic.core.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    /** True when every result is PERMISSION_GRANTED. */
    fun isAllGranted(grantResults: IntArray): Boolean {
        // An empty array counts as all granted. An interrupted permission request delivers an
        // empty array, so check for that first.
        return grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    /** True when the context already holds every one of the permissions. */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // An empty permission array gives true.
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}

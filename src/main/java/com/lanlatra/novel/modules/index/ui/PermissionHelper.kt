package com.lanlatra.novel.modules.index.ui

import android.Manifest
import com.lanlatra.basic.activity.BaseActivity

/**
 * The permissions the version check may ask the app to hold before it offers an update (the update's
 * apk goes to storage). The answer comes to the activity's onPermissionsResult with [REQUEST_CODE].
 */
class PermissionHelper(private val activity: BaseActivity) {

    /**
     * Whether the app goes on now. On the [first] check since the server asked, the permissions not held
     * yet are asked for, and the app waits for the answer (false); afterwards it goes on, held or not.
     */
    fun requestPermission(first: Boolean): Boolean =
        !first || !activity.requestPermissionsIfNeeded(PERMISSIONS, REQUEST_CODE)

    companion object {
        const val REQUEST_CODE = 101
        private val PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}

package com.lanlatra.basic.util

import android.content.Context
import android.provider.Settings
import androidx.core.content.pm.PackageInfoCompat

/** The app's own package facts. */
object Apps {

    /**
     * A manifest without versionName gives "".
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * The long code includes the major part where Android has one; otherwise it is versionCode.
     */
    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** The device's id (Android's ANDROID_ID; "" when there is none). */
    fun getDevicesId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}

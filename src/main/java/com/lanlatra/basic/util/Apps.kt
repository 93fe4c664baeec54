package com.lanlatra.basic.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The app's own package facts. */
object Apps {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}

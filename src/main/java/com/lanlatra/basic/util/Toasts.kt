/*
 * Context extensions that make a Toast with LENGTH_SHORT from text or a string resource and show
 * it at once; toast only forwards to showToast.
 */
package com.lanlatra.basic.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.showToast(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(@StringRes res: Int) {
    Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
}

/** Same as [showToast]. */
fun Context.toast(text: CharSequence) = showToast(text)

/** Same as [showToast]. */
fun Context.toast(@StringRes res: Int) = showToast(res)

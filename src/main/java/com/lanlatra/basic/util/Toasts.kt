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

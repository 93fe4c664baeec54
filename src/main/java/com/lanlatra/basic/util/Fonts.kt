package com.lanlatra.basic.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/** The font resource [id] in [style] (Typeface.NORMAL, BOLD, ...); the default font when it has no font to load. */
fun Context.getFontTypeface(@FontRes id: Int, style: Int): Typeface {
    // A missing or unloadable font gives the default typeface instead of throwing.
    val font = runCatching { ResourcesCompat.getFont(this, id) }.getOrNull()
    return Typeface.create(font ?: Typeface.DEFAULT, style)
}

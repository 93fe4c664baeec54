package app.core.base.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour resource [id] resolved in this context. */
fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

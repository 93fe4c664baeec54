package app.common.basic.util

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour resource [id] resolved in [context]. */
fun color(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

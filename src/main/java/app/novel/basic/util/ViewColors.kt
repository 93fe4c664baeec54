package app.novel.basic.util

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour resource [id] resolved against this view's context (so night resources apply). */
fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

package app.basic.common.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** The drawable in a tintable wrapper of its own (mutated, so its state is not shared with other users). */
@Suppress("unused")
fun Context.wrapDrawable(drawable: Drawable): Drawable = DrawableCompat.wrap(drawable.mutate())

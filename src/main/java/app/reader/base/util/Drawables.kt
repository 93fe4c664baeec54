package app.reader.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.lanlatra.basic.util.DpUtil

/** The drawable [id] for this context's theme. */
fun Context.getDrawableCompat(@DrawableRes id: Int): Drawable = DpUtil.getDrawableCompat(this, id)

package app.core.common.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.ImageLoadUtils
import app.core.base.image.GlideRequestBuilder

/** The Activity of [T] behind this context, or null. */
inline fun <reified T : Activity> Context.findActivity(): T? = ContextCompat.getActivityFromContext(this, T::class.java)

/** A cover's request options (the cover preset of [ImageLoadUtils]). */
fun GlideRequestBuilder<Drawable>.requestCoverFromSl(context: Context): GlideRequestBuilder<Drawable> =
    ImageLoadUtils.applyCover(this, context)

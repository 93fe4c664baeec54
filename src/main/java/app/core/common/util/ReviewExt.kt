package app.core.common.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.ImageLoadUtils
import com.bumptech.glide.RequestBuilder

/** The Activity of [T] behind this context, or null. */
inline fun <reified T : Activity> Context.findActivity(): T? = ContextCompat.getActivityFromContext(this, T::class.java)

/** A cover's request options (the cover preset of [ImageLoadUtils]). */
fun RequestBuilder<Drawable>.requestCoverFromSl(context: Context): RequestBuilder<Drawable> =
    ImageLoadUtils.applyCover(this, context)

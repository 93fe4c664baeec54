package app.util

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** The options every picture gets (placeholder, error colour, disk cache). */
fun <T> RequestBuilder<T>.applyDefaultOptions(context: Context): RequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

/** Same as [applyDefaultOptions]. */
fun <T> RequestBuilder<T>.applyDefaults(context: Context): RequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

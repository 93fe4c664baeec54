package app.util

import android.content.Context
import app.core.base.image.GlideRequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** The options every picture gets (placeholder, error colour, disk cache). */
fun <T> GlideRequestBuilder<T>.applyDefaultOptions(context: Context): GlideRequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

/** Same as [applyDefaultOptions]. */
fun <T> GlideRequestBuilder<T>.applyDefaults(context: Context): GlideRequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

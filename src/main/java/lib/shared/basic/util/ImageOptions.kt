package lib.shared.basic.util

import android.content.Context
import app.core.base.image.GlideRequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** The default picture options (see [ImageLoadUtils.applyDefaultOptions]) in [context]. */
fun <T> GlideRequestBuilder<T>.withContext(context: Context): GlideRequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

package lib.shared.basic.util

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** The default picture options (see [ImageLoadUtils.applyDefaultOptions]) in [context]. */
fun <T> RequestBuilder<T>.withContext(context: Context): RequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(this, context)

package app.novel.base.util

import android.content.Context
import app.core.base.image.GlideRequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** Shows the plain cover colour while a book cover loads and when it fails. */
fun <T> GlideRequestBuilder<T>.applyBookCoverPlaceholderDrawable(context: Context): GlideRequestBuilder<T> {
    val drawable = ImageLoadUtils.placeholderDrawable(context)
    return placeholder(drawable).error(drawable)
}

/** Same as [applyBookCoverPlaceholderDrawable]. */
fun <T> GlideRequestBuilder<T>.coverPlaceholder(context: Context): GlideRequestBuilder<T> =
    applyBookCoverPlaceholderDrawable(context)

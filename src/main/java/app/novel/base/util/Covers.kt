package app.novel.base.util

import android.content.Context
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/** Shows the plain cover colour while a book cover loads and when it fails. */
fun <T> RequestBuilder<T>.applyBookCoverPlaceholderDrawable(context: Context): RequestBuilder<T> {
    val drawable = ImageLoadUtils.placeholderDrawable(context)
    // One drawable serves both states, so a failed load looks like one still loading.
    return placeholder(drawable).error(drawable)
}

/** Same as [applyBookCoverPlaceholderDrawable]. */
fun <T> RequestBuilder<T>.coverPlaceholder(context: Context): RequestBuilder<T> =
    applyBookCoverPlaceholderDrawable(context)

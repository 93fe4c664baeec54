package lib.common.base.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/**
 * Loads [url] (a server path or an address) into the view. [placeholder] and then [options] may
 * change the request; each returns the request to use (a result that is not a request keeps it).
 */
fun ImageView.loadImage(
    url: String?,
    placeholder: (RequestBuilder<Drawable>.() -> Any)? = null,
    options: (RequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

/** Same as [loadImage]. */
fun ImageView.doLoadImage(
    url: String?,
    placeholder: (RequestBuilder<Drawable>.() -> Any)? = null,
    options: (RequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

/** Same as [loadImage]. */
fun ImageView.loadUrl(
    url: String?,
    placeholder: (RequestBuilder<Drawable>.() -> Any)? = null,
    options: (RequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

/**
 * The cast only checks for RequestBuilder, because the type argument is erased.
 */
@Suppress("UNCHECKED_CAST")
internal fun RequestBuilder<Drawable>.applyStep(step: (RequestBuilder<Drawable>.() -> Any)?): RequestBuilder<Drawable> =
    (step?.invoke(this) as? RequestBuilder<Drawable>) ?: this

internal fun loadImageInto(
    view: ImageView,
    url: String?,
    placeholder: (RequestBuilder<Drawable>.() -> Any)?,
    options: (RequestBuilder<Drawable>.() -> Any)?
) {
    // The url goes through getImageUrl first. Then placeholder runs, then options on its result; a
    // step that returns something other than a request keeps the one it got.
    ImageLoadUtils.load(view, ImageLoadUtils.getImageUrl(url), true) { applyStep(placeholder).applyStep(options) }
}

package lib.common.base.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.core.base.image.GlideRequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/**
 * Loads [url] (a server path or an address) into the view. [placeholder] and then [options] may
 * change the request; each returns the request to use (a result that is not a request keeps it).
 */
fun ImageView.loadImage(
    url: String?,
    placeholder: (GlideRequestBuilder<Drawable>.() -> Any)? = null,
    options: (GlideRequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

/** Same as [loadImage]. */
fun ImageView.doLoadImage(
    url: String?,
    placeholder: (GlideRequestBuilder<Drawable>.() -> Any)? = null,
    options: (GlideRequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

/** Same as [loadImage]. */
fun ImageView.loadUrl(
    url: String?,
    placeholder: (GlideRequestBuilder<Drawable>.() -> Any)? = null,
    options: (GlideRequestBuilder<Drawable>.() -> Any)? = null
) = loadImageInto(this, url, placeholder, options)

@Suppress("UNCHECKED_CAST")
internal fun GlideRequestBuilder<Drawable>.applyStep(step: (GlideRequestBuilder<Drawable>.() -> Any)?): GlideRequestBuilder<Drawable> =
    (step?.invoke(this) as? GlideRequestBuilder<Drawable>) ?: this

internal fun loadImageInto(
    view: ImageView,
    url: String?,
    placeholder: (GlideRequestBuilder<Drawable>.() -> Any)?,
    options: (GlideRequestBuilder<Drawable>.() -> Any)?
) {
    ImageLoadUtils.load(view, ImageLoadUtils.getImageUrl(url), true) { applyStep(placeholder).applyStep(options) }
}

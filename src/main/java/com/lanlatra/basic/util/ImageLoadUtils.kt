package com.lanlatra.basic.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.core.base.image.GlideRequestBuilder
import com.bumptech.glide.Glide

object ImageLoadUtils {

    /**
     * Loads [model] (url, uri, file, resource id, ...) into [imageView] through Glide. With
     * [proceed] false (e.g. while a list flings) only an image already in Glide's caches is shown.
     * [modifier] can add options to the request.
     */
    fun load(
        imageView: ImageView,
        model: Any?,
        proceed: Boolean = true,
        modifier: (GlideRequestBuilder<Drawable>.() -> GlideRequestBuilder<*>)? = null
    ) {
        var request: GlideRequestBuilder<Drawable> = Glide.with(imageView).load(model)
        if (!proceed) {
            request = request.onlyRetrieveFromCache(true)
        }
        (modifier?.invoke(request) ?: request).into(imageView)
    }
}

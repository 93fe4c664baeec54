package com.lanlatra.basic.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lanlatra.basic.constant.FileConfig

object ImageLoadUtils {

    /** The plain colour an image shows while it loads or when it fails: light grey, dark at night. */
    @JvmStatic
    fun placeholderDrawable(context: Context): Drawable =
        ColorDrawable(if (NightModeUtils.isNightMode(context)) 0xFF3A3A3A.toInt() else 0xFFE8E8E8.toInt())

    /** The options every picture gets: a placeholder and error colour, cached on disk. */
    @JvmStatic
    fun <T> applyDefaultOptions(request: RequestBuilder<T>, context: Context): RequestBuilder<T> {
        val placeholder = placeholderDrawable(context)
        // One drawable for both placeholder and error, so a failed load looks like one still
        // loading.
        return request.placeholder(placeholder).error(placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
    }

    /** Same as [applyDefaultOptions]. */
    @JvmStatic
    fun <T> applyDefaults(request: RequestBuilder<T>, context: Context): RequestBuilder<T> =
        applyDefaultOptions(request, context)

    /** The options of a book or comic cover: the defaults, cropped to fill the cover's frame. */
    @JvmStatic
    fun <T> applyCover(request: RequestBuilder<T>, context: Context): RequestBuilder<T> =
        applyDefaultOptions(request.centerCrop(), context)

    /** Same as [applyCover]. */
    @JvmStatic
    fun <T> applyBookCover(request: RequestBuilder<T>, context: Context): RequestBuilder<T> =
        applyCover(request, context)

    /** Same as [applyCover]. */
    @JvmStatic
    fun <T> applyCoverOptions(request: RequestBuilder<T>, context: Context): RequestBuilder<T> =
        applyCover(request, context)

    /** [url] as a full address: a path of the server ("/static/...") is put under the server root. */
    @JvmStatic
    fun getImageUrl(url: String?): String {
        // null and "" give "", not the server root.
        if (url.isNullOrEmpty()) return ""
        if (url.contains("://")) return url
        return FileConfig.BASE_URL.trimEnd('/') + "/" + url.trimStart('/')
    }

    /** Loads [url] (a server path or an address) into [imageView]; [transform] can add options. */
    @JvmStatic
    fun loadImage(
        imageView: ImageView,
        url: String?,
        transform: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null
    ) = load(imageView, getImageUrl(url), true, transform)

    /**
     * Loads [model] (url, uri, file, resource id, ...) into [imageView] through Glide. With
     * [proceed] false (e.g. while a list flings) only an image already in Glide's caches is shown.
     * [modifier] can add options to the request.
     */
    fun load(
        imageView: ImageView,
        model: Any?,
        proceed: Boolean = true,
        modifier: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null
    ) {
        // Glide.with(view) ties the request to the view's page, and into() replaces the view's
        // earlier request.
        var request: RequestBuilder<Drawable> = Glide.with(imageView).load(model)
        if (!proceed) {
            // What is in neither the memory nor the disk cache fails rather than being fetched.
            request = request.onlyRetrieveFromCache(true)
        }
        (modifier?.invoke(request) ?: request).into(imageView)
    }
}

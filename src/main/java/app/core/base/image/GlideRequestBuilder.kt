package app.core.base.image

import com.bumptech.glide.RequestBuilder

/** The app's name for a Glide request. */
typealias GlideRequestBuilder<T> = RequestBuilder<T>

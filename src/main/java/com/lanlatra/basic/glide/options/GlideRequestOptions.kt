package com.lanlatra.basic.glide.options

import com.lanlatra.basic.util.ImageLoadUtils

/** What to load: the picture's address (a server path is put under the server root). */
class GlideRequestOptions {

    var url: String? = null

    fun url(url: String?): GlideRequestOptions = apply { this.url = url }

    /** The model to hand to Glide: the full address. */
    fun build(): String = ImageLoadUtils.getImageUrl(url)

    /**
     * Printing the options gives the full address, not the stored path; a null url gives "".
     */
    override fun toString(): String = build()
}

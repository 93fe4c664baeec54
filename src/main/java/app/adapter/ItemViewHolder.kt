package app.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.util.ImageLoadUtils

/**
 * A list cell's holder with helpers keyed by view id. The "…4" names are the same helpers under
 * the names other binders call.
 */
open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Looked up on every call; a wrong T throws ClassCastException where the result is used.
     */
    fun <T : View> findViewById(@IdRes id: Int): T = itemView.findViewById(id)

    fun setText(@IdRes id: Int, text: CharSequence?) {
        // A null text leaves the view empty.
        findViewById<TextView>(id).text = text
    }

    fun setText4(@IdRes id: Int, text: CharSequence?) = setText(id, text)

    /** A drawable or colour resource as the image of [id]. */
    fun setImageResource(@IdRes id: Int, @DrawableRes res: Int) {
        findViewById<ImageView>(id).setImageResource(res)
    }

    fun setImageResource4(@IdRes id: Int, @DrawableRes res: Int) = setImageResource(id, res)

    /**
     * Loads [url] into the image [id]; [placeholder] and then [options] may adjust the request
     * (each returns the request to go on with, or anything else to keep it as it was).
     */
    fun loadImage(
        @IdRes id: Int,
        url: String?,
        placeholder: (RequestBuilder<Drawable>.() -> Any?)? = null,
        options: (RequestBuilder<Drawable>.() -> Any?)? = null
    ) {
        ImageLoadUtils.load(findViewById(id), url) {
            // Each block gets the request as the previous one left it, placeholder first, so
            // options can override what the placeholder set.
            var request: RequestBuilder<Drawable> = this
            placeholder?.let { request = adjusted(request, it) }
            options?.let { request = adjusted(request, it) }
            request
        }
    }

    fun loadImage4(
        @IdRes id: Int,
        url: String?,
        placeholder: (RequestBuilder<Drawable>.() -> Any?)? = null,
        options: (RequestBuilder<Drawable>.() -> Any?)? = null
    ) = loadImage(id, url, placeholder, options)

    /**
     * Clicks on the whole cell, not a child view; null removes the listener.
     */
    fun setOnClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    /**
     * A result that is not a RequestBuilder keeps the incoming request, so a block need not end on
     * the builder.
     */
    @Suppress("UNCHECKED_CAST")
    private fun adjusted(
        request: RequestBuilder<Drawable>,
        block: RequestBuilder<Drawable>.() -> Any?
    ): RequestBuilder<Drawable> =
        (block(request) as? RequestBuilder<Drawable>) ?: request
}

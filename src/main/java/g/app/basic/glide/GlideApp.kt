package g.app.basic.glide

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.lanlatra.basic.glide.options.GlideRequestOptions

/** Glide entry of the app: requests built from [GlideRequestOptions]. */
object GlideApp {

    /**
     * A new wrapper on each call. Glide.with(view) binds the request to the lifecycle of the
     * view's fragment or activity.
     */
    fun with(view: View): GlideRequests = GlideRequests(view)

    /** Requests bound to a view's lifecycle. */
    class GlideRequests(private val view: View) {
        /** A request for the options' image. */
        fun load(options: GlideRequestOptions): RequestBuilder<Drawable> = Glide.with(view).load(options.url)
    }
}

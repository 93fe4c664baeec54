/*
 * Returns a Glide request manager for an activity, so its image loads follow that activity's
 * lifecycle.
 */
package com.lanlatra.basic.image

import android.app.Activity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide for the app's screens. */
object ImageLoader {
    @JvmStatic
    fun with(activity: Activity): RequestManager = Glide.with(activity)
}

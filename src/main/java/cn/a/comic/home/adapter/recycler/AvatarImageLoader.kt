/*
 * Glide request setup for avatar images: centre-cropped, then circle-cropped, with a blank default
 * head placeholder until the image loads.
 */
package cn.a.comic.home.adapter.recycler

import android.graphics.drawable.Drawable
import com.lanlatra.novel.modules_index.R
import com.bumptech.glide.RequestBuilder

internal val avatarImageLoader: (RequestBuilder<Drawable>) -> RequestBuilder<*> = {
    it.centerCrop().circleCrop()
    it.placeholder(R.drawable.ic_default_head_img_blank2)
}

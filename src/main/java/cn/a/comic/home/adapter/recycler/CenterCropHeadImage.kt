/*
 * Provides an image-load option that center-crops the avatar and shows the default head image as
 * its placeholder.
 */
package cn.a.comic.home.adapter.recycler

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.lanlatra.novel.modules_index.R

val CenterCropHeadImage: (@ParameterName("builder") RequestBuilder<Drawable>) -> RequestBuilder<*> =
    {
        it.centerCrop()
            .placeholder(R.drawable.ic_default_head_img_blank2)
    }

/*
 * Provides the same center-crop and default head placeholder option as CenterCropHeadImage, but
 * keeps the Drawable type on the returned request.
 */
package cn.a.comic.home.adapter.recycler

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.lanlatra.novel.modules_index.R

val CenterCropHeadTransform: (@ParameterName("builder") RequestBuilder<Drawable>) -> RequestBuilder<Drawable> = {
    it.centerCrop()
        .placeholder(R.drawable.ic_default_head_img_blank2)
}

package app.novel.base.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import app.core.common.util.TextFormatUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.ImageLoadUtils

/** A word count as a book card shows it ("128.6万字"). */
fun Int.formatWordCount(): String = TextFormatUtils.formatWordCount(this)

/** Loads the picture at [url] cropped with 4dp round corners; [options] can add to the request. */
fun ImageView.loadRoundedCorner(url: String?, options: (RequestBuilder<Drawable>.() -> RequestBuilder<*>)? = null) {
    // The radius in pixels of 4dp, so a density of 3 gives 12px.
    val radius = DpUtil.dp2px(context, 4f)
    ImageLoadUtils.load(this, ImageLoadUtils.getImageUrl(url)) {
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        val rounded = transform(CenterCrop(), RoundedCorners(radius))
        // Without options, the rounded request is used as is.
        options?.invoke(rounded) ?: rounded
    }
}

package app.novel.base.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import app.core.common.util.TextFormatUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.ImageLoadUtils
import lib.common.base.util.loadImage as loadInto

/** A word count as the store's cards show it ("128.6万字"). */
fun Int.displayWordsNumber(): String = TextFormatUtils.formatWordCount(this)

/** A cover's placeholder and crop with 4dp round corners. */
fun <T> RequestBuilder<T>.withRadius(context: Context): RequestBuilder<T> =
    ImageLoadUtils.applyDefaultOptions(transform(CenterCrop(), RoundedCorners(DpUtil.dp2px(context, 4f))), context)

/** Loads [url] into the view; [placeholder] may set the request's placeholder options. */
fun ImageView.loadImage(url: String?, placeholder: (RequestBuilder<Drawable>.() -> Any)? = null) =
    loadInto(url, placeholder)

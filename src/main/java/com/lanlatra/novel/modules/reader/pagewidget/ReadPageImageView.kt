/*
 * Scaling image view for reader pages that calls imageDrawableChangedListener, when one is set,
 * after each drawable passed through setImageDrawable, so the page can react once a new image is
 * in place.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.lanlatra.basic.widget.NiceScaleImageView

class ReadPageImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NiceScaleImageView(context, attrs, defStyleAttr) {

    var imageDrawableChangedListener : (() -> Unit)? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        imageDrawableChangedListener?.invoke()
    }
}

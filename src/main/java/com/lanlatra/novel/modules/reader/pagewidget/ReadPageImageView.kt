package com.lanlatra.novel.modules.reader.pagewidget

import android.graphics.drawable.Drawable
import com.lanlatra.basic.widget.NiceScaleImageView

class ReadPageImageView protected constructor() : NiceScaleImageView(null, null) {

    var imageDrawableChangedListener : (() -> Unit)? = null

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Notified after every drawable set, including null, once the superclass has applied it.
        imageDrawableChangedListener?.invoke()
    }
}

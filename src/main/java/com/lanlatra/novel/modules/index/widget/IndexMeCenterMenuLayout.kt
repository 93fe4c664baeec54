/*
 * Passes every non-null background through the context's wrapDrawable before handing it to
 * ScaleFrameLayout, while a null background goes through unchanged and clears it.
 */
package com.lanlatra.novel.modules.index.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.lanlatra.basic.widget.ScaleFrameLayout
import app.basic.common.util.wrapDrawable

class IndexMeCenterMenuLayout(
        context: Context,
        attrs: AttributeSet?
) : ScaleFrameLayout(context, attrs) {

    override fun setBackground(drawable: Drawable?) {
        if (drawable == null) {
            super.setBackground(drawable)
        } else {
            super.setBackground(context.wrapDrawable(drawable))
        }
    }
}

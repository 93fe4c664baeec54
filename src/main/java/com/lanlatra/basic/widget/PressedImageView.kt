/*
 * Sets the image view's alpha to 0.5 while it is pressed. It is checked on every drawable state
 * change, so it follows both press and release.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image button that dims while it is pressed. */
class PressedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isPressed) 0.5f else 1f
    }
}

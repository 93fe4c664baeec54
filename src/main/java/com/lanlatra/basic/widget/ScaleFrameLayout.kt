/*
 * Animates the layout to 95% scale over 100 ms when it is pressed, and back to full size on
 * release, from setPressed.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A FrameLayout that shrinks a little while pressed. */
open class ScaleFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        val scale = if (pressed) PRESSED_SCALE else 1f
        animate().scaleX(scale).scaleY(scale).setDuration(100).start()
    }

    private companion object {
        const val PRESSED_SCALE = 0.95f
    }
}

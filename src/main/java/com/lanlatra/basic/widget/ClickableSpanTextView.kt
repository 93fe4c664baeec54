/*
 * Routes taps on ClickableSpan text to the span's onClick while other touches go to normal
 * TextView handling. A gesture is tracked in pressedSpan: a down on a span claims the gesture,
 * later moves are swallowed, and the up fires the span only if it lands on that same span.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose [ClickableSpan]s take taps once [setupSpans] has been called, while a tap
 * anywhere else still goes to the view's own click handling (the row it sits in, for example).
 */
open class ClickableSpanTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var spansEnabled = false
    private var pressedSpan: ClickableSpan? = null

    /** Lets the clickable spans of the text take taps from now on. */
    fun setupSpans() {
        spansEnabled = true
    }

    @ColorInt
    fun textColor(): Int = currentTextColor

    private fun spanAt(event: MotionEvent): ClickableSpan? {
        val text = text as? Spanned ?: return null
        val layout = layout ?: return null
        // Moves the touch point into the Layout's coordinates by taking off the padding and adding
        // the scroll, because the Layout measures from the text's own origin.
        val x = event.x - totalPaddingLeft + scrollX
        val y = event.y - totalPaddingTop + scrollY
        val line = layout.getLineForVertical(y.toInt())
        // Without this check, a touch past the end of a short line would map to that line's last
        // character and could hit a span there.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
        val offset = layout.getOffsetForHorizontal(line, x)
        return text.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!spansEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = spanAt(event)
                if (pressedSpan != null) return true
            }
            MotionEvent.ACTION_UP -> {
                val span = pressedSpan
                pressedSpan = null
                if (span != null) {
                    // Lifting off the span, or onto a different span, cancels the click, yet the
                    // up is still consumed.
                    if (spanAt(event) === span) span.onClick(this)
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> if (pressedSpan != null) return true
            // A cancel clears the press so that the next gesture starts fresh.
            MotionEvent.ACTION_CANCEL -> if (pressedSpan != null) {
                pressedSpan = null
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}

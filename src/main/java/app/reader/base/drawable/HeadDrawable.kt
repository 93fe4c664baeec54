/*
 * Draws a wrapped drawable clipped to a circle centred in the bounds, whose diameter is the
 * shorter side; with no wrapped drawable nothing is drawn. The circle path is rebuilt on each
 * bounds change and reused by every draw, and alpha and colour filter pass through to the wrapped
 * drawable.
 */
package app.reader.base.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** An avatar: the wrapped drawable clipped to the largest circle of the bounds. */
class HeadDrawable(private val drawable: Drawable?) : Drawable() {

    private val clip = Path()

    override fun onBoundsChange(bounds: Rect) {
        drawable?.bounds = bounds
        clip.reset()
        // Bounds of 100 by 60 give a radius of 30 centred at (50, 30), so the wider image loses
        // its left and right strips.
        clip.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), minOf(bounds.width(), bounds.height()) / 2f, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        val inner = drawable ?: return
        val save = canvas.save()
        canvas.clipPath(clip)
        inner.draw(canvas)
        // Restoring the saved count keeps the circular clip from reaching whatever the canvas
        // draws next.
        canvas.restoreToCount(save)
    }

    override fun getIntrinsicWidth() = drawable?.intrinsicWidth ?: -1

    override fun getIntrinsicHeight() = drawable?.intrinsicHeight ?: -1

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

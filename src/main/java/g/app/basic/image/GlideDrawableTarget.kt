/*
 * A Glide request listener that acts once an image is ready. It draws a shrunk copy into a new
 * bitmap, box-blurs it and shows it in the view given to setTarget. It always returns false and so
 * never consumes the event, which lets Glide still put the image into its own target. Without a
 * target set, nothing is blurred.
 */
package g.app.basic.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Listens to an image request and puts a blurred copy of its picture into a second view (the cover's backdrop):
 * shrunk [sampling] times, box-blurred with [radius] px, [passes] times.
 */
class GlideDrawableTarget private constructor(val url: String?) : RequestListener<Drawable> {

    private var radius = 3
    private var sampling = 4
    private var passes = 1
    private var target: ImageView? = null

    fun setParams(radius: Int, sampling: Int, passes: Int) {
        this.radius = radius
        this.sampling = sampling
        this.passes = passes
    }

    fun setTarget(target: ImageView) {
        this.target = target
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean = false

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val view = this.target ?: return false
        // Shrunk by sampling with integer division and kept to at least 1 px a side, so a 400×600
        // image at sampling 4 gives 100×150.
        val w = (resource.intrinsicWidth / sampling).coerceAtLeast(1)
        val h = (resource.intrinsicHeight / sampling).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The drawable's bounds are saved and restored, since Glide's own target draws the same
        // drawable afterwards.
        val bounds = resource.copyBounds()
        resource.setBounds(0, 0, w, h)
        resource.draw(canvas)
        resource.bounds = bounds
        repeat(passes) { blur(bitmap) }
        view.setImageDrawable(BitmapDrawable(view.resources, bitmap))
        return false
    }

    private fun blur(bitmap: Bitmap) {
        val w = bitmap.width
        val h = bitmap.height
        val src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            // Averages the (2·radius+1)² square around each pixel, clamping at the edges so border
            // pixels repeat. Radius 3 sums 49 samples per channel.
            for (dy in -radius..radius) for (dx in -radius..radius) {
                val px = (x + dx).coerceIn(0, w - 1)
                val py = (y + dy).coerceIn(0, h - 1)
                val c = src[py * w + px]
                // Channels are unpacked from ARGB ints, with ushr keeping alpha unsigned.
                a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
            }
            out[y * w + x] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h)
    }

    companion object {
        fun create(url: String?): GlideDrawableTarget = GlideDrawableTarget(url)
    }
}

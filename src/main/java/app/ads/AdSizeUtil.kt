package app.ads

import android.content.Context

/** The width an ad is loaded at: the size its callback carries, else the screen's width (dp). */
object AdSizeUtil {

    /** A size a callback carries (a callback that implements it); release frees what it holds. */
    interface AdSize {
        val width: Int?

        fun release() {}
    }

    /**
     * Null when the callback is null or not an AdSize; the caller then falls back to
     * getDefaultWidth.
     */
    fun getAdSize(callback: BaseAd.AdCallback?): AdSize? = callback as? AdSize

    /** The screen's width in dp. */
    fun getDefaultWidth(context: Context): Int = context.resources.displayMetrics.run { (widthPixels / density).toInt() }
}

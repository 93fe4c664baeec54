package app.ads

import android.content.Context
import app.module.common.util.AdHandle

/** Loads the banner and feed ads of a slot for a screen, over a banner/native provider. */
interface AdLoader {

    /** A screen's ad callback; the same form as the provider's. */
    interface Callback : BaseAd.AdCallback

    /**
     * A null activity loads nothing and the callback is never called.
     */
    fun loadBanner(posId: String, index: Int, activity: Context?, callback: Callback)

    /**
     * Null when activity is null: no feed ad is requested then.
     */
    fun loadFeed(posId: String, index: Int, activity: Context?, callback: Callback): AdHandle?

    /** Frees what the loader holds. */
    fun release()

    companion object {
        fun of(provider: BaseAd): AdLoader = object : AdLoader {
            override fun loadBanner(posId: String, index: Int, activity: Context?, callback: Callback) =
                provider.requestAd(posId, index, activity, callback)

            override fun loadFeed(posId: String, index: Int, activity: Context?, callback: Callback): AdHandle? =
                activity?.let { provider.showAd(posId, index, it, callback) }

            // This loader holds nothing of its own to free.
            override fun release() {
            }
        }
    }
}

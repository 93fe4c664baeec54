package app.ads

import app.common.util.Destroyable

/** A self-rendered ad as a list shows it; destroy frees the ad behind it. */
class AdsItem(
    val title: String?,
    val description: String?,
    val type: Int,
    val imageUrl: String?,
    private val ad: Destroyable?,
) {
    /**
     * Does nothing when the item holds no ad.
     */
    fun destroy() {
        ad?.destroy()
    }
}

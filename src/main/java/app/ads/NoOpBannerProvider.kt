package app.ads

import android.view.ViewGroup
import app.common.util.Destroyable

/**
 * No-op implementation.
 */
class NoOpBannerProvider internal constructor(sdk: AdManager) : BannerAdProvider(sdk) {
    /**
     * The container is left untouched and the listener is never called.
     */
    override fun requestAdInContainer(
        posId: String,
        container: ViewGroup,
        listener: BannerAdProvider.AdCallback
    ): Destroyable? {
        // no-op
        return null
    }
}

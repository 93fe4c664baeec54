/*
 * A splash provider whose requestAdInContainer leaves the container untouched, never calls the
 * listener, and returns null.
 */
package app.ads

import android.view.ViewGroup
import app.common.util.Destroyable

/**
 * No-op implementation.
 */
class NoOpSplashProvider internal constructor(sdk: AdManager) : SplashAdProvider(sdk) {
    override fun requestAdInContainer(
        posId: String,
        container: ViewGroup,
        listener: SplashAdProvider.AdCallback
    ): Destroyable? {
        // no-op
        return null
    }
}

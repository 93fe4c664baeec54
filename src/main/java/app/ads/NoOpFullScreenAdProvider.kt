package app.ads

import android.app.Activity
import app.module.common.util.AdHandle

/**
 * No-op implementation.
 */
class NoOpFullScreenAdProvider internal constructor(sdk: AdManager) : FullScreenAdProvider(sdk) {
    /**
     * Loads nothing and never calls back; null means there is no ad to destroy.
     */
    override fun requestAd(activity: Activity, posId: String?, adCallback: FullScreenAdProvider.AdCallback?): AdHandle? {
        // Never calls adCallback, so callers must not wait on it to move on.
        return null
    }
}

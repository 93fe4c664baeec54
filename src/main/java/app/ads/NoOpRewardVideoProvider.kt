/*
 * A reward video provider whose requestAd never calls the listener and returns null, leaving
 * nothing for the caller to destroy.
 */
package app.ads

import android.content.Context
import app.common.util.Destroyable

/**
 * No-op implementation.
 */
class NoOpRewardVideoProvider internal constructor(sdk: AdManager) : BaseRewardAd(sdk) {
    override fun requestAd(
        context: Context,
        posId: String,
        flag: Boolean,
        listener: BaseRewardAd.AdCallback
    ): Destroyable? {
        // no-op
        return null
    }
}

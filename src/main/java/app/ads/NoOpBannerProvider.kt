/*
 * Stands in for a banner ad provider: requestAd ignores every argument and never calls the
 * callback, and showAd always returns a null handle.
 */
package app.ads

import android.content.Context
import app.module.common.util.AdHandle

/**
 * No-op implementation.
 */
class NoOpBannerProvider internal constructor(sdk: AdManager) : BaseAd(sdk) {
    override fun requestAd(posId: String?, index: Int, context: Context?, adCallback: BaseAd.AdCallback?) {
        // no-op
    }

    override fun showAd(posId: String?, index: Int, activity: Context, adCallback: BaseAd.AdCallback?): AdHandle? {
        return null
    }
}

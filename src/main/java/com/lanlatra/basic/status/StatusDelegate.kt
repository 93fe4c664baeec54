package com.lanlatra.basic.status

import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.callback.LifeOwner
import lib.basic.core.status.StatusHelper

/**
 * Draws a page's loading overlay into its container, like [StatusHelper] does for a screen.
 *
 * @param loadingView the overlay to show; null means a centred ProgressBar
 * @param owner the page whose states are drawn
 * @param isRoundStatus the overlay is only shown while this returns true
 */
class StatusDelegate(
    loadingView: View?,
    val owner: LifeOwner,
    container: () -> ViewGroup,
    isRoundStatus: () -> Boolean
) {

    /**
     * One helper for the delegate's whole life; the container and round check are passed as
     * functions, not values.
     */
    private val helper = StatusHelper(null, loadingView, container, isRoundStatus)

    /**
     * any is passed to StatusHelper unchanged; this class reads nothing from it.
     */
    fun onLoading(any: Any?) {
        helper.showLoading(any)
    }

    fun onLoaded() {
        helper.hideLoading()
    }
}

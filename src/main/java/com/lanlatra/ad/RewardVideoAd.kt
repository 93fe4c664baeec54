/*
 * Loads a reward video ad for a slot key through the ad manager and passes each event of the
 * manager's ad callback on to the caller's Callback.
 */
package com.lanlatra.ad

import android.content.Context
import app.ads.AdError
import app.ads.AdManager
import app.ads.BaseRewardAd

/** A reward video by slot key, through the ad manager's reward video ad. Only [Callback.onReward] grants. */
class RewardVideoAd(private val manager: AdManager) {

    interface Callback {
        fun onError(error: AdError)

        fun onReward()

        fun onAdClose()

        fun onAdShow()

        fun onVideoComplete()
    }

    /**
     * Nothing is stored between calls; every load builds a new callback object around the given
     * Callback.
     */
    fun load(context: Context, slot: String, callback: Callback) {
        manager.rewardVideoAd().load(context, slot, object : BaseRewardAd.AdCallback {
            override fun onLoaded() = callback.onAdShow()

            override fun onError(error: AdError) = callback.onError(error)

            override fun onAdClose() = callback.onAdClose()

            override fun onVideoComplete() = callback.onVideoComplete()

            override fun onReward() = callback.onReward()
        })
    }
}

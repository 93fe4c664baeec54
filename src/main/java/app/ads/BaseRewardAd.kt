package app.ads

import android.content.Context
import app.common.util.Destroyable

/**
 * A reward video provider: screens ask by slot key ([requestAd]), the provider loads by code id ([loadReward]).
 * Only [AdCallback.onReward] grants the reward.
 */
open class BaseRewardAd(protected val manager: AdManager) {

    interface AdCallback {
        fun onLoaded()

        fun onError(error: AdError)

        fun onAdClose()

        fun onVideoComplete()

        fun onReward()
    }

    /**
     * The default loads nothing, calls back nothing, and its handle frees nothing.
     */
    open fun loadReward(activity: Context, codeId: String, isBroadcast: Boolean, callback: AdCallback): Destroyable =
        Destroyable {}

    /** Loads and shows the reward video of the slot [posId]; results go to [callback]. */
    fun load(context: Context, posId: String, callback: AdCallback) {
        // Passes false as the broadcast flag and drops the returned handle.
        requestAd(context, posId, false, callback)
    }

    /** Loads the reward video of the slot [posId]; a slot without a code id is an error. */
    open fun requestAd(context: Context, posId: String, flag: Boolean, listener: AdCallback): Destroyable? {
        val codeId = manager.getCodeId(posId)
        // An empty id counts as missing: the listener gets the error at once and there is no
        // handle.
        if (codeId.isNullOrEmpty()) {
            listener.onError(AdError(-1, "no ad slot: $posId"))
            return null
        }
        return loadReward(context, codeId, flag, listener)
    }
}

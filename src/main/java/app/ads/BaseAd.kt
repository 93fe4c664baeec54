package app.ads

import android.content.Context
import android.view.View
import app.module.common.util.AdHandle

/**
 * A banner/native ad provider. Screens ask by slot key ([requestAd], [showAd]); the provider loads by the
 * platform's code id ([loadBanner], [loadNativeExpress]). A provider overrides one pair; the other pair's
 * defaults map the slot to its code id and load, or load nothing.
 */
open class BaseAd(protected val manager: AdManager) {

    interface AdCallback {
        /** The ad's view, with its size when known. */
        fun onAdLoaded(view: View?, width: Float?, height: Float?)

        fun onAdError(msg: String?, code: Int)

        fun onClose()
    }

    /**
     * Does nothing by default, so the callback never hears back unless a subclass loads.
     */
    open fun loadBanner(codeId: String?, width: Int, activity: Context, callback: AdCallback?) {
    }

    /**
     * Null by default: no ad loaded and nothing to free.
     */
    open fun loadNativeExpress(codeId: String?, width: Int, activity: Context, callback: AdCallback?): AdHandle? = null

    /** Loads a banner for the slot [posId] ([index] goes on as the width argument). */
    open fun requestAd(posId: String?, index: Int, context: Context?, adCallback: AdCallback?) {
        // With no context nothing loads and the callback is never called; an unknown slot passes a
        // null code id.
        if (context != null) loadBanner(manager.getCodeId(posId), index, context, adCallback)
    }

    /** Loads a native express ad for the slot [posId]; the handle frees it. */
    open fun showAd(posId: String?, index: Int, activity: Context, adCallback: AdCallback?): AdHandle? =
        loadNativeExpress(manager.getCodeId(posId), index, activity, adCallback)
}

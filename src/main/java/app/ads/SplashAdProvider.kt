package app.ads

import android.view.ViewGroup
import app.common.util.Destroyable

/**
 * A provider of ads shown in a container (the splash): screens ask by slot key ([requestAdInContainer]), the
 * provider loads by code id ([loadSplash]).
 */
open class SplashAdProvider(protected val manager: AdManager) {

    interface AdCallback {
        fun onShow()

        fun onClick()

        /** The ad is gone (closed, or it failed): the caller moves on. */
        fun onClose()
    }

    /**
     * The default loads nothing and never calls back.
     */
    open fun loadSplash(codeId: String, container: ViewGroup, callback: AdCallback): Destroyable = Destroyable {}

    /** Loads the ad of the slot [posId] into [container]; a slot without a code id closes at once. */
    open fun requestAdInContainer(posId: String, container: ViewGroup, listener: AdCallback): Destroyable? {
        val codeId = manager.getCodeId(posId)
        // An empty id counts as missing; onClose runs before this returns, so the caller moves on
        // at once.
        if (codeId.isNullOrEmpty()) {
            listener.onClose()
            return null
        }
        return loadSplash(codeId, container, listener)
    }
}

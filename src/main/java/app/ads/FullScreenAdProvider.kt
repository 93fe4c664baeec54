package app.ads

import android.app.Activity
import app.module.common.util.AdHandle

/** A provider of full-screen video ads; the caller shows a loaded ad through its [AdShowHandle]. */
abstract class FullScreenAdProvider(protected val manager: AdManager) {

    interface AdCallback {
        fun onError(error: AdError)

        fun onLoaded(handle: AdShowHandle)

        fun onClose()
    }

    interface AdShowHandle {
        fun show()
    }

    /**
     * posId and adCallback may be null; a null return means there is nothing to destroy.
     */
    abstract fun requestAd(activity: Activity, posId: String?, adCallback: AdCallback?): AdHandle?
}

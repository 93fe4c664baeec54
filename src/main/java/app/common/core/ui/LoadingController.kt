package app.common.core.ui

import android.content.Context
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.LifeHandler
import lib.basic.core.contract.StatusView

/**
 * A host that posts lifecycle-bound tasks and shows loading and error states.
 */
interface LoadingController {

    fun getLifeHandler(): LifeHandler

    fun post(runnable: Runnable): Boolean

    fun postDelayed(runnable: Runnable, time: Long): Boolean

    fun showLoading(arg: Any?)

    fun hideLoading(arg: Any?)

    fun showError(t: Throwable?, arg: Any?)

    fun getContext(): Context

    companion object {
        /** Shows the loading state of [target]: a view helper's host, a controller, or a screen's status view. */
        fun showLoading(target: Any?) {
            // A view helper is unwrapped to its host and tried again; any other target, null
            // included, is ignored.
            when (target) {
                is ViewAssistant<*> -> showLoading(target.host)
                is LoadingController -> target.showLoading(null)
                is StatusView -> target.show(null)
            }
        }

        /** Hides the loading state that [showLoading] showed on [target]. */
        fun hideLoading(target: Any?) {
            // Mirrors showLoading's cases, so a StatusView shown with show is closed with
            // complete.
            when (target) {
                is ViewAssistant<*> -> hideLoading(target.host)
                is LoadingController -> target.hideLoading(null)
                is StatusView -> target.complete(null)
            }
        }
    }
}

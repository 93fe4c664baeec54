package app.common.core.ui

import android.content.Context
import com.lanlatra.basic.util.LifeHandler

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
}

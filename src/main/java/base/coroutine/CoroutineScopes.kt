package base.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app-wide coroutine scope, on the main thread; one failed child does not cancel the others. */
object CoroutineScopes {

    /**
     * Nothing here cancels this scope, so work launched on it outlives any screen.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun getCoroutineScope(): CoroutineScope = scope
}

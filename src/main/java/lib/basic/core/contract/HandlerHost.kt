package lib.basic.core.contract

import android.content.Context
import com.lanlatra.basic.util.LifeHandler

/**
 * A host that owns a lifecycle-bound handler: tasks posted through it are dropped once the host
 * is destroyed.
 */
interface HandlerHost {

    fun post(runnable: Runnable): Boolean

    /**
     * The task is dropped if the host is destroyed before the delay ends.
     */
    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean

    fun getLifeHandler(): LifeHandler

    /** The object the host stands for (the host itself, or what it wraps). */
    fun getTarget(): Any

    fun getContext(): Context
}

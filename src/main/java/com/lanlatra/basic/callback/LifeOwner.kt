package com.lanlatra.basic.callback

import android.content.Context
import com.lanlatra.basic.util.LifeHandler

/**
 * An owner of a lifecycle-bound handler: tasks posted through it are dropped once it is destroyed.
 */
interface LifeOwner {

    fun getLifeHandler(): LifeHandler

    fun post(runnable: Runnable): Boolean

    fun postDelayed(runnable: Runnable, delay: Long): Boolean

    fun getContext(): Context

    /** The object that owns the handler. */
    fun getOwner(): Any
}

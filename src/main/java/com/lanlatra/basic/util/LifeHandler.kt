package com.lanlatra.basic.util

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A main-thread handler bound to its owner's lifecycle: when the owner is destroyed, pending tasks
 * are dropped and new ones are refused.
 */
class LifeHandler(owner: LifecycleOwner) : Handler(Looper.getMainLooper()) {

    /**
     * Set once on ON_DESTROY and never cleared, so from then on every safe post returns false.
     */
    private var destroyed = false

    init {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroyed = true
                // A null token removes every pending runnable and message of this handler, not
                // just the wrapped ones.
                removeCallbacksAndMessages(null)
            }
        })
    }

    /**
     * False when destroyed or when the post itself fails. The wrapped task is skipped if destroy
     * comes before its turn.
     */
    fun safePost(runnable: Runnable): Boolean = !destroyed && post(guard(runnable))

    fun safePostDelayed(runnable: Runnable, delayMillis: Long): Boolean =
        !destroyed && postDelayed(guard(runnable), delayMillis)


    /** Runs the task only if the owner is still alive when its turn comes. */
    private fun guard(runnable: Runnable) = Runnable { if (!destroyed) runnable.run() }
}

package app.base.core.util

import java.util.concurrent.atomic.AtomicLong

/** Ids unique while the app runs. */
object IdUtils {
    /**
     * Seeded with the current time; atomic increments keep ids distinct across threads.
     */
    private val next = AtomicLong(System.currentTimeMillis())

    fun newId(): Long = next.incrementAndGet()
}

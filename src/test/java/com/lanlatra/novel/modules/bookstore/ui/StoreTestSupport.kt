package com.lanlatra.novel.modules.bookstore.ui

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waiting on the network and on routed starts, for the store's tests. */
object StoreTestSupport {

    /**
     * The same 10 s poll as DetailTestSupport.await: it idles the main looper, then asserts.
     */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** The next Activity started (ARouter may start it after its interceptors, off the caller's turn). */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // Keeps the first intent found, as reading one removes it from the list.
        await { intent = intent ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

}

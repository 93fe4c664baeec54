/*
 * Checks that AppConfig.requestAppConfig loads the server's config into the shared instance and
 * the ObserverRegistry, and that a request made while the server is stopped gives the callback
 * null and keeps the instance loaded earlier.
 */
package com.lanlatra.repository

import android.os.Looper
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.repository.bean.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.FreshProcess

/** AppConfig and User through ApiModel against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ApiModelTest {

    /**
     * Unlike UserScreens.await, idle() runs only the tasks already due and does not move the
     * looper clock, so this wait suits callbacks that have no delay.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun appConfigLoadsAndAFailedCallKeepsIt() {
        // The app's own request at its start comes first; then this one is the only one under way.
        await { AppConfig.getAppConfig().isAutoBuy }
        var loaded: AppConfig? = null
        var done = false
        AppConfig.requestAppConfig { loaded = it; done = true }
        await { done }
        val config = AppConfig.getInstance()
        assertSame(loaded, config)
        // The registry must hold the same object that AppConfig hands out, so observers and
        // callers see one config.
        assertSame(config, ObserverRegistry.getInstance().get(AppConfig::class.java))
        assertTrue(config.isAdEnabled)
        assertEquals(2, config.freeChapterCount)
        assertEquals(5, config.unlockChapterCount)
        assertEquals("900100", config.getAdInfo { it.bookShelfAd })
        assertEquals("900109", config.getAdInfo { it.downLoadAd })

        // With the server stopped, the next request cannot connect; the callback then gets null
        // and getAppConfig still returns the config loaded before.
        FreshProcess.server.stop()
        done = false
        AppConfig.requestAppConfig { loaded = it; done = true }
        await { done }
        assertNull(loaded)
        assertSame(config, AppConfig.getAppConfig())
    }
}

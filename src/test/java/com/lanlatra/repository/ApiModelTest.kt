package com.lanlatra.repository

import android.os.Looper
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.repository.bean.AppConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.AppServer

/** AppConfig and User through ApiModel against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ApiModelTest {

    private lateinit var server: AppServer

    @Before
    fun start() {
        server = AppServer.start()
        System.setProperty("app.base_url", server.baseUrl)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.base_url")
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun appConfigLoadsAndAFailedCallKeepsTheDefaults() {
        var loaded: AppConfig? = null
        var done = false
        server.stop()
        val before = AppConfig.getAppConfig()
        AppConfig.requestAppConfig { loaded = it; done = true }
        await { done }
        assertNull(loaded)
        assertSame(before, AppConfig.getAppConfig())

        start()
        done = false
        AppConfig.requestAppConfig { loaded = it; done = true }
        await { done }
        val config = AppConfig.getInstance()
        assertSame(loaded, config)
        assertSame(config, ObserverRegistry.getInstance().get(AppConfig::class.java))
        assertTrue(config.isAdEnabled)
        assertEquals(2, config.freeChapterCount)
        assertEquals(5, config.unlockChapterCount)
        assertEquals("900100", config.getAdInfo { it.bookShelfAd })
        assertEquals("900109", config.getAdInfo { it.downLoadAd })
    }
}

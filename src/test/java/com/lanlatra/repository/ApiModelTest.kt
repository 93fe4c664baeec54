package com.lanlatra.repository

import android.os.Looper
import app.reader.time.BookShelfDb
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.repository.bean.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.FreshProcess

/** AppConfig and User through ApiModel against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ApiModelTest {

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
        var loaded: AppConfig? = null
        var done = false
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

        FreshProcess.server.stop()
        done = false
        AppConfig.requestAppConfig { loaded = it; done = true }
        await { done }
        assertNull(loaded)
        assertSame(config, AppConfig.getAppConfig())
    }

    @Test
    fun userRegistersLogsInAndStaysLoggedIn() {
        var user: User? = null
        var msg: String? = null
        var done = false
        val callback = User.Callback { u, m -> user = u; msg = m; done = true }
        User.login("reader01", "wrong", callback)
        await { done }
        assertNull(user)
        assertEquals("账号或密码错误", msg)
        assertFalse(User.isLogin())

        done = false
        User.register("newreader", "pass99", callback)
        await { done }
        assertEquals("newreader", user!!.account)
        assertFalse(User.isLogin())

        done = false
        User.login("newreader", "pass99", callback)
        await { done }
        val loggedIn = User.getInstance()!!
        assertSame(user, loggedIn)
        assertSame(loggedIn, ObserverRegistry.getInstance().get(User::class.java))
        assertEquals("书友3", loggedIn.userInfo.nickname)
        assertTrue(loggedIn.userInfo.avatar.startsWith(FreshProcess.server.baseUrl))

        // A restart reads the stored login, then refreshes it from user/info.
        User.restore()
        val restored = User.getInstance()!!
        assertNotSame(loggedIn, restored)
        assertEquals(loggedIn.id, restored.id)
        await { User.getInstance() !== restored }
        assertEquals("newreader", User.getInstance()!!.account)
    }

    @Test
    fun shelfSyncTakesInTheServersBooks() {
        var done = false
        User.login("reader01", "123456") { _, _ -> done = true }
        await { done }
        val db = BookShelfDb(RuntimeEnvironment.getApplication())
        db.add(CollBookBean().apply { bookId = "1003"; title = "" })

        done = false
        db.sync(true) { done = true }
        await { done }
        val book = db.getBooks().single()
        assertEquals("长安夜行录", book.title)
        assertTrue(book.chapterCount > 0)
        db.close()
    }
}

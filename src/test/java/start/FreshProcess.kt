package start

import androidx.appcompat.app.AppCompatDelegate
import app.ads.AdManager
import app.reader.base.theme.Theme
import app.reader.time.BookShelfDb
import cn.a.comic.home.bean.IndexCompat
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.app.App
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.repository.bean.AppConfig
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import server.AppServer

/**
 * Robolectric runs all tests in one JVM, each with a new Application; the app's process-wide
 * singletons would carry one test's state (subscribers, global values, the shelf database, reader
 * settings, the app config and ad manager) into the next. Before each test this drops them, as a new process
 * starts without them, and starts a fresh server replacement that app.base_url points at, so the Application's
 * first requests already go to it.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {

    /**
     * This runs before each test's Application is created, so everything below is in place by the
     * time the Application starts.
     */
    override fun onSetupApplicationState() {
        // The previous test's server is stopped here. The last one runs until the JVM exits.
        current?.stop()
        // The property is set before the Application exists, so even its first requests reach this
        // server.
        current = AppServer.start().also { System.setProperty("app.base_url", it.baseUrl) }
        // AppConfig gets a new empty instance, not null.
        AppConfig::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, AppConfig())
        AdManager::class.java.getDeclaredField("manager").apply { isAccessible = true }.set(null, null)
        // The night mode: the theme's choice and AppCompat's, with its list of live Activities (a test's are never destroyed).
        Theme::class.java.getDeclaredField("mode").apply { isAccessible = true }.set(Theme.getInstance(), Theme.MODE_DAY)
        AppCompatDelegate::class.java.getDeclaredField("sDefaultNightMode").apply { isAccessible = true }.set(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // Dropping the bus drops every subscriber from the earlier test.
        RxBus::class.java.getDeclaredField("sBus").apply { isAccessible = true }.set(null, null)
        val registry = ObserverRegistry.getInstance()
        // The registry instance itself is kept, so its two maps are emptied in place.
        for (name in listOf("values", "observers")) {
            (ObserverRegistry::class.java.getDeclaredField(name).apply { isAccessible = true }.get(registry) as MutableMap<*, *>).clear()
        }
        IndexCompat.release()
        // The download queue (restored from the new Application's files on first use) and its running download.
        for (name in listOf("loadedTasks", "current")) DownloadManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        // The font download stand-in's tasks (each with the earlier server's address).
        (zlc.season.rxdownload4.manager.TaskManager::class.java.getDeclaredField("managers").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ReadSettingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The shelf database is a lazy value: it is made again for the new Application on first use.
        val lazy = BookShelfDb::class.java.getDeclaredField("instance\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        // A lazy that was never read has no database to close, and nothing to reset.
        if (lazy.isInitialized()) {
            BookShelfDb.instance.close()
            // The lazy counts as unread while _value holds the sentinel. Its initializer is
            // cleared after the first read, so a new one is put back.
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
            // The lambda reads App.instance at first use, and by then that is the new Application.
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, { BookShelfDb(App.instance) })
        }
    }

    companion object {
        /**
         * The getter's !! fails when it is read before any test has been set up.
         */
        private var current: AppServer? = null

        /** The running test's server replacement, started before its Application: tests use this one and start none of their own. */
        val server: AppServer get() = current!!
    }

    /**
     * The sentinel is internal to the Kotlin standard library, so it can only be reached by
     * reflection.
     */
    private val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
}

package com.lanlatra.novel.modules.user

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules.index.ui.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test support for the user screens: routes started as the app starts them, waits. */
object UserScreens {

    /** Idles the main looper until [done] (the network thread delivers there). */
    fun await(done: () -> Boolean) {
        // After 10 s the loop stops and the assert fails the test, so a condition that never comes
        // true does not hang it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // idleFor moves the paused clock 20 ms, so delayed posts and animations run. The sleep
            // gives the network thread real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    /** Lets the main thread run for [ms] (clock included), while the network thread works. */
    fun settle(ms: Long = 300) {
        // 300 ms gives 15 rounds of 20 ms; any ms below 20 gives none.
        repeat((ms / 20).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** The Intent the route [path] starts from the app (ARouter, as the screens navigate). */
    fun routeIntent(path: String, build: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Navigating with the Application as context means the start is recorded on the
        // Application's shadow, where nextStarted reads it.
        ARouter.getInstance().build(path).also(build).navigation(app)
        return nextStarted() ?: error("no Activity started for $path")
    }

    /** The next Activity the app starts (a route goes through ARouter's interceptors on a thread first), or null. */
    fun nextStarted(): Intent? {
        val app = RuntimeEnvironment.getApplication()
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            // Idling runs what the interceptor thread posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            // Reading nextStartedActivity also takes the Intent off the queue, so each call
            // returns a later start.
            started = shadowOf(app).nextStartedActivity
            Thread.sleep(10)
        }
        return started
    }

    /** Starts the route's Activity and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> start(path: String, build: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): T {
        val intent = routeIntent(path, build)
        // The route decides which Activity class is started. The cast is unchecked, so a wrong T
        // fails only where the caller uses the result.
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher (the main screen), started as the system starts the app, with the tab at bottom item [index] picked. */
    fun mainTab(index: Int): MainActivity = mainTabController(index).get()

    /** The launcher's controller, its bottom item [index] clicked; it holds the Activity again after a recreate. */
    fun mainTabController(index: Int): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        // The launch Intent is the same one the system builds from the manifest's launcher entry.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val main = controller.get()
        layout(main)
        // The bar's item views are clicked only after a first layout, and the second layout binds
        // the tab that was picked.
        main.bottomNavBar.getChildAt(index).performClick()
        layout(main)
        return controller
    }

    /** Lays the window out so RecyclerViews bind their rows. */
    fun layout(activity: Activity) {
        val root = activity.window.decorView
        // The window is a fixed 1080 × 1920. The idle afterwards runs what the layout posted, such
        // as RecyclerView binding rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The first view under [root] showing [text]. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        // The search goes depth first with children in order, so the first match wins.
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}

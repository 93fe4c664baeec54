package com.lanlatra.novel.modules.bookstore.ui

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/** Starting screens through the app's routes, and waiting on the server, for the detail and comment tests. */
object DetailTestSupport {

    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Polls for up to 10 s, running the main looper between checks so posted results arrive.
     * done() is checked once more at the end, so a timeout fails the test there.
     */
    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Navigates [postcard] from the app and returns the Activity intent it started. */
    fun started(postcard: Postcard): Intent {
        postcard.navigation(app)
        return nextStarted()
    }

    /** The next Activity intent started (navigation passes the route interceptor first, off the main thread). */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the shadow's list, so the first one found is
        // kept and not read again.
        await { (intent ?: shadowOf(app).nextStartedActivity.also { intent = it }) != null }
        return intent!!
    }

    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> launch(intent: Intent): A {
        // The class comes from the intent, so a routed start can be launched without naming its
        // screen.
        val type = Class.forName(intent.component!!.className) as Class<A>
        // visible() attaches the window, so views report themselves shown.
        return Robolectric.buildActivity(type, intent).setup().visible().get()
    }

    /**
     * Collects every TextView in child order, hidden ones included (ShelfTests.texts skips those).
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Puts the device on a connected wifi network (Robolectric starts with none the app counts as connected). */
    fun connectNetwork() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are tied to the active network the line above just set.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Lays the list out so its rows exist. */
    fun rows(list: RecyclerView): List<View> {
        // 1080 px wide and at most 4000 tall. Rows past 4000 px are not laid out and are not
        // returned; rows come in child order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }
}

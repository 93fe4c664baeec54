package com.lanlatra.novel.modules.bookstore.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waiting on the network and on routed starts, for the store's tests. */
object StoreTestSupport {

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
        await { intent = intent ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * Where /bookstore/book_detail leads: its host once the detail screen is registered; until then a
     * plain Activity stands for it in ARouter's table, so the navigation can be seen.
     */
    @Suppress("UNCHECKED_CAST")
    fun detailRoute() {
        val field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
        field.isAccessible = true
        val routes = field.get(null) as MutableMap<String, RouteMeta>
        val registered = HashMap<String, RouteMeta>().also {
            (Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Group\$\$bookstore")
                .getDeclaredConstructor().newInstance() as IRouteGroup).loadInto(it)
        }
        routes["/bookstore/book_detail"] = registered["/bookstore/book_detail"]
            ?: RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, "/bookstore/book_detail", "bookstore", null, -1, Int.MIN_VALUE)
    }
}

/*
 * Runs the registered interceptors through ARouter's InterceptorService on a bare postcard of a
 * chosen route type, then waits on the main looper for the verdict. Activity routes pass when no
 * analysis is pending and are interrupted while one is. They pass again once the pending analysis
 * is cleared. A provider route passes even while one is pending.
 */
package app.route

import android.os.Looper
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.analysis.LogAnalysis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start registers RouteInterceptor with ARouter; its interceptor service runs it. */
@RunWith(RobolectricTestRunner::class)
class RouteInterceptorTest {

    private fun intercept(type: RouteType): String {
        val service = ARouter.getInstance().navigation(InterceptorService::class.java)
        // Only the route type changes between calls; the path and group are the same each time.
        val postcard = Postcard("/test/page", "test").apply { this.type = type }
        var result: String? = null
        service.doInterceptions(postcard, object : InterceptorCallback {
            override fun onContinue(postcard: Postcard) { result = "continue" }
            override fun onInterrupt(exception: Throwable?) { result = "interrupt" }
        })
        // The verdict may arrive after doInterceptions returns, so the looper is pumped until it
        // is set. If 10 seconds pass without one, the !! below fails the test.
        idleUntil { result != null }
        return result!!
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun activityRoutesWaitForAPendingAnalysis() {
        assertEquals("continue", intercept(RouteType.ACTIVITY))

        LogAnalysis().saveTo()
        // Only activity routes are held back by the pending analysis; a provider route still
        // continues.
        assertEquals("continue", intercept(RouteType.PROVIDER))
        assertEquals("interrupt", intercept(RouteType.ACTIVITY))
        // The interrupted navigation attaches the analysis on the main thread, so the next one goes through.
        idleUntil { LogAnalysis.waiType == null }
        assertNull(LogAnalysis.waiType)
        assertEquals("continue", intercept(RouteType.ACTIVITY))
    }
}

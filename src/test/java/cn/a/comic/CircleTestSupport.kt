package cn.a.comic

import android.os.Looper
import com.lanlatra.basic.bean.User
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The main-looper wait and the login that the circle's tests share. */
object CircleTestSupport {

    /** Idles the main looper while the network thread works, until [done]. */
    fun await(done: () -> Boolean) {
        // The ten-second limit ends with a failed assertTrue instead of a hung test.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** The first answer of [call], delivered on the main looper. */
    fun <T : Any> call(call: io.reactivex.rxjava3.core.Observable<T>): T {
        var result: T? = null
        // The subscriber writes every value it gets into result, and the wait ends at the first
        // one.
        call.subscribe { result = it }
        await { result != null }
        return result!!
    }

    /** The device's network with internet (Robolectric's default network has no capabilities). */
    fun online() {
        val cm = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    fun login(account: String = "reader01") {
        var done = false
        User.login(account, "123456") { _, _ -> done = true }
        await { done }
        assertTrue(User.isLogin())
        // Internet is added only after login. Every test that logs in therefore also sees an
        // online device.
        online()
    }

}

/*
 * Runs BaseRetrofitModel against a local HTTP server. Its /flaky path answers 500 for the first
 * failures requests, then 200 with the hit count in the body. One test counts retries through the
 * hit counter. The other reads the log tag: status lines must be logged, but the cookie and the
 * body must not.
 */
package app.network.retrofit

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class BaseRetrofitModelTest {

    interface Api {
        @GET("flaky")
        fun flaky(): Call<ResponseBody>
    }

    class Model(private val url: String) : BaseRetrofitModel<Api>() {
        override fun getBaseUrl() = url
    }

    /**
     * Atomic because the server's handler thread increments it while the test thread reads and
     * resets it.
     */
    private val hits = AtomicInteger()
    private var failures = 0
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/flaky") { exchange ->
            val status = if (hits.incrementAndGet() <= failures) 500 else 200
            val body = "hit ${hits.get()}".toByteArray()
            exchange.responseHeaders.add("Set-Cookie", "token=secret")
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/"

    @After
    fun stop() = server.stop(0)

    @Test
    fun retriesFailedResponsesUpToTwice() {
        failures = 2
        val response = Model(url).createApi(url).flaky().execute()
        assertEquals(200, response.code())
        // Hits 1 and 2 failed and hit 3 succeeded, so two retries followed the first failure.
        assertEquals("hit 3", response.body()!!.string())

        hits.set(0)
        failures = 5
        assertEquals(500, Model(url).createApi(url).flaky().execute().code())
        // With five failures the call stops after three hits, one try and two retries, and returns
        // the last 500.
        assertEquals(3, hits.get())
    }

    @Test
    fun logsRequestAndResponseLinesWithoutHeadersOrBodies() {
        Model(url).createApi(url).flaky().execute().body()!!.string()
        val logs = ShadowLog.getLogsForTag("ReportManagerExtV24").map { it.msg }
        assertTrue(logs.toString(), logs.any { it.startsWith("<-- 200") })
        // The only hit's body is "hit 1" and its cookie carries token=secret; neither may appear
        // in any logged line.
        assertFalse(logs.toString(), logs.any { "token=secret" in it || "hit 1" in it })
    }
}

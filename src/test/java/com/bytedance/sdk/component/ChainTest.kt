/*
 * Tests three pieces of the component layer. The first runs a route chain built from JSON, whose
 * steps are handlers registered by name in the shared Dispatcher. The second dispatches a single
 * step with and without a request context. The third sums only the running time of an
 * ElapsedTimer. Step names registered here stay in the singleton dispatcher for later tests.
 */
package com.bytedance.sdk.component

import com.bytedance.sdk.component.chain.ChainRequest
import com.bytedance.sdk.component.chain.RequestContext
import com.bytedance.sdk.component.dispatch.Dispatcher
import com.bytedance.sdk.component.flow.api.CompletionCallback
import com.bytedance.sdk.component.flow.api.Interceptor
import com.bytedance.sdk.component.flow.api.Listener
import com.bytedance.sdk.component.flow.chain.step.RouteFilter
import com.bytedance.sdk.component.flow.chain.step.RouteGuard
import com.bytedance.sdk.component.flow.route.Route
import com.bytedance.sdk.openadsdk.core.CoreInstances
import com.bytedance.sdk.openadsdk.core.component.reward.timer.ElapsedTimer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/** The ad SDK's own pieces in the first commit: the route chain, the step dispatcher, the elapsed timer. */
@RunWith(RobolectricTestRunner::class)
class ChainTest {

    @Test
    fun chainRequestWalksItsRouteGraph() {
        val steps = mutableListOf<String>()
        val dispatcher = Dispatcher.getInstance()
        dispatcher.register("open", RouteGuard { data, _, _ -> steps += "open ${data["book"]}"; true })
        dispatcher.register("load", RouteGuard { data, _, _ -> steps += "load ${data["page"]}"; true })
        // notifyResult makes the chain follow this route's "result" list, which here leads to
        // route e.
        dispatcher.register("show", RouteGuard { _, _, ctx -> steps += "show"; ctx.notifyResult(HashMap()); true })
        dispatcher.register("done", RouteGuard { _, _, _ -> steps += "done"; true })
        // Route a lists b and c as next. b leads to d, and c leads to e only through its result.
        // ${'$'}{bookId} leaves a literal placeholder in the JSON, which the params fill in as 42.
        val graph = JSONObject(
            """{"url": "flow://read", "root": "a", "routes": {
              "a": {"url": "step://open?book=${'$'}{bookId}", "next": ["b", "c"]},
              "b": {"url": "step://load?page=1", "next": ["d"]},
              "c": {"url": "step://show", "result": ["e"]},
              "d": {"url": "step://load?page=2"},
              "e": {"url": "step://done"}}}"""
        )
        ChainRequest.Builder("flow://read").setRouteJson(graph).setParams(JSONObject().put("bookId", "42")).build().execute()
        // The order shows that b's branch runs through d before c starts.
        assertEquals(listOf("open 42", "load 1", "load 2", "show", "done"), steps)
    }

    @Test
    fun dispatcherRunsTheRegisteredStepAndFailsWithoutAContext() {
        // The filter passes only when query parameter a equals "1".
        Dispatcher.getInstance().register("check", RouteFilter { data, _, _ -> data["a"] == "1" })
        val events = mutableListOf<String>()
        val watcher = object : Interceptor {
            override fun createListener() = object : Listener {
                override fun onProgress(context: RequestContext, extras: Map<String, Any>) {}
                override fun onFailure(context: RequestContext, msg: String) { events += "failure" }
                override fun onResult(context: RequestContext, extras: Map<String, Any>) {}
                override fun onStart(context: RequestContext) { events += "start" }
            }
            override fun createReporter() = null
        }
        // One URL passes the filter and one fails. Both contexts share the watcher, and together
        // the two runs must record just one "start" and one "failure".
        for (url in listOf("step://check?a=1", "step://check?a=2")) {
            RequestContext(Route("r", url), JSONObject(), HashMap()).apply { setInterceptor(watcher) }.start()
        }
        // A dispatch with a null context reports onError to the callback.
        Dispatcher.getInstance().dispatch("check", null, object : CompletionCallback {
            override fun onError() { events += "error" }
            override fun onSuccess() { events += "success" }
        })
        assertEquals(listOf("start", "failure", "error"), events)
        // A context without a callback runs the step and reports to no one.
        Dispatcher.getInstance().register("quiet", RouteFilter { _, _, _ -> events += "quiet"; true })
        // Here both the context and the callback are present but the callback is null. The step
        // still runs.
        Dispatcher.getInstance().dispatch("quiet", RequestContext(Route("r", "step://quiet"), JSONObject(), HashMap()), null)
        assertEquals("quiet", events.last())
    }

    @Test
    fun elapsedTimerAddsUpResumedTime() {
        val timer = ElapsedTimer()
        // The timer also follows the shared lifecycle dispatcher, so the first span is driven by
        // onResume and onPause rather than by the timer's own calls.
        val lifecycle = CoreInstances.getLifecycleDispatcher()
        // The timer counts wall time: it must hold the two running spans, at least 60 ms each, and nothing of the
        // paused span between them, whatever the spans' real lengths.
        val t0 = System.currentTimeMillis()
        lifecycle.onResume()
        Thread.sleep(60)
        lifecycle.onPause()
        val t1 = System.currentTimeMillis()
        Thread.sleep(400)
        val t2 = System.currentTimeMillis()
        timer.resume()
        Thread.sleep(60)
        timer.pause()
        val t3 = System.currentTimeMillis()
        val total = timer.getTotalTime(TimeUnit.MILLISECONDS)
        // The 400 ms paused span must not count. For example, spans measured at 62 ms and 61 ms
        // allow a total from 120 to 123.
        assertTrue("$total", total >= 120 && total <= (t1 - t0) + (t3 - t2))
        timer.reset()
        // After reset the total is 0, even with a null time unit.
        assertEquals(0L, timer.getTotalTime(null))
    }
}

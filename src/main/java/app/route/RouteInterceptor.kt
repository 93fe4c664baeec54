package app.route

import android.content.Context
import app.lifecycle.ComponentInitializer
import com.lanlatra.basic.analysis.LogAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RouteInterceptor : g.c.a.a.d.f.a {


    override fun d(context: Context) {

    }

    override fun e(postcard: g.c.a.a.d.a, callback: g.c.a.a.d.b.a) {
        // Only activity routes are checked; other postcard types always continue.
        if (postcard.type != g.c.a.a.d.c.a.ACTIVITY) callback.a(postcard) else {
            if (LogAnalysis.waiType != null) {
                // While waiType is set, activity navigation is interrupted.
                callback.b(null)
                ComponentInitializer.instance.logWithTag("-------- /index/main -------- onInterrupt")
                // Blocks the calling thread until attachAnalysis finishes on Main; if called on
                // Main this waits on itself.
                runBlocking {
                    withContext(Dispatchers.Main) {
                        ComponentInitializer.instance.attachAnalysis()
                    }
                }

            } else {
                callback.a(postcard)
            }
        }
    }
}

/*
 * Works as an ARouter interceptor that lets non-activity routes pass unchanged and stops activity
 * routes whenever LogAnalysis.waiType is set. When it stops a route, it logs the interruption and
 * then runs attachAnalysis on the main dispatcher.
 */
package app.route

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.template.IInterceptor
import app.lifecycle.ComponentInitializer
import com.lanlatra.basic.analysis.LogAnalysis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class RouteInterceptor : IInterceptor {


    override fun init(context: Context) {

    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        if (postcard.type != RouteType.ACTIVITY) callback.onContinue(postcard) else {
            if (LogAnalysis.waiType != null) {
                // The route is abandoned before attachAnalysis runs, so the outcome of that call
                // cannot resume navigation.
                callback.onInterrupt(null)
                ComponentInitializer.instance.logWithTag("-------- /index/main -------- onInterrupt")
                // runBlocking holds the interceptor's thread until attachAnalysis finishes on the
                // main dispatcher.
                runBlocking {
                    withContext(Dispatchers.Main) {
                        ComponentInitializer.instance.attachAnalysis()
                    }
                }

            } else {
                callback.onContinue(postcard)
            }
        }
    }
}

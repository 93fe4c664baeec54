package com.lanlatra.basic.util

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/** What a [doAsync] task runs in: the receiver it was started on, held weakly. */
class AsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Cached pool: each task starts at once, on a new thread when all are busy.
 */
private val asyncExecutor = Executors.newCachedThreadPool()
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [task] on a background thread; errors are dropped. */
fun <T> T.doAsync(task: AsyncContext<T>.() -> Unit) {
    // The receiver is held weakly so a long task does not keep a page alive.
    val context = AsyncContext(WeakReference(this))
    asyncExecutor.execute {
        try {
            context.task()
        } catch (e: Exception) {
            // Only Exceptions are logged; an Error still escapes the task.
            android.util.Log.w("doAsync", e)
        }
    }
}

/** Runs [f] on the main thread with the receiver of [doAsync], or null when it is gone. */
fun <T> AsyncContext<T>.uiThread(f: (T?) -> Unit) {
    mainHandler.post { f(weakRef.get()) }
}

// Stand-in for RxDownload4 (zlc.season.rxdownload4, served only from JitPack) under the obfuscated
// names the app's code uses: the task manager (t), its status classes (p_2 and subclasses) and the
// extension functions (e/f: a manager of a url/task; a: status; g: start; h: stop; i: subscribe; b: dispose).
package r.a.c.d

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Download progress: [downloadSize] of [totalSize] bytes. */
class Progress(val downloadSize: Long = 0, val totalSize: Long = 0) {
    /** The percentage done. */
    fun c(): Double = if (totalSize <= 0) 0.0 else downloadSize * 100.0 / totalSize
}

/** A task's status. */
open class p_2(private val progress: Progress = Progress()) {
    fun a(): Progress = progress
}

/** Not started. */
class c : p_2()
/** Waiting to start. */
class l_2(progress: Progress) : p_2(progress)
/** Started. */
class o_2(progress: Progress) : p_2(progress)
/** Downloading. */
class d(progress: Progress) : p_2(progress)
/** Paused. */
class k_2(progress: Progress) : p_2(progress)
/** Done. */
class b(progress: Progress) : p_2(progress)
/** Failed. */
class g_2(progress: Progress) : p_2(progress)
/** The file was deleted. */
class h_2 : p_2()

private fun completed(progress: Progress): p_2 = b(progress)

/** One download's manager: its status, start and stop, and the subscribers told of each change (on the main thread). */
class t internal constructor(internal val task: r.a.c.g.a?) {
    @Volatile internal var status: p_2 = initialStatus()
    private val subscribers = LinkedHashMap<Any, (p_2) -> Unit>()
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var running = false

    private fun initialStatus(): p_2 {
        val file = task?.let { File(it.savePath, it.saveName) }
        return if (file != null && file.isFile) completed(Progress(file.length(), file.length())) else c()
    }

    internal fun update(s: p_2) {
        status = s
        main.post { ArrayList(subscribers.values).forEach { it(s) } }
    }

    internal fun subscribe(listener: (p_2) -> Unit): Any {
        val tag = Any()
        subscribers[tag] = listener
        listener(status)
        return tag
    }

    internal fun dispose(tag: Any) {
        subscribers.remove(tag)
    }

    internal fun start() {
        val task = task ?: return
        if (running) return
        running = true
        update(l_2(status.a()))
        Thread {
            val target = File(task.savePath, task.saveName)
            val part = File(task.savePath, task.saveName + ".download")
            try {
                val connection = URL(task.url).openConnection() as HttpURLConnection
                val total = connection.contentLengthLong
                update(o_2(Progress(0, total)))
                File(task.savePath).mkdirs()
                var done = 0L
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (running) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            update(d(Progress(done, total)))
                        }
                    }
                }
                if (running) {
                    part.renameTo(target)
                    update(completed(Progress(done, done)))
                } else {
                    update(k_2(Progress(done, total)))
                }
            } catch (e: Exception) {
                update(g_2(status.a()))
            } finally {
                running = false
            }
        }.start()
    }

    internal fun stop() {
        running = false
    }

    companion object {
        internal val managers = HashMap<String, t>()
    }
}

/** The manager of the task downloading this url (a manager of nothing for a url with no task). */
fun String.e(): t = synchronized(t.managers) { t.managers[this] ?: t(null) }

/** The task's manager (one per task key). */
fun r.a.c.g.a.f(): t = synchronized(t.managers) { t.managers.getOrPut(i()) { t(this) } }

fun t.a(): p_2 = status

fun t.g() = start()

fun t.h() = stop()

/** Subscribes to the status; returns the tag that [b] disposes. */
fun t.i(listener: (p_2) -> Unit): Any = subscribe(listener)

fun t.b(tag: Any) = dispose(tag)

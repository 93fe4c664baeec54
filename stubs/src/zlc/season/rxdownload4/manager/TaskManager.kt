// Stand-in for RxDownload4 (zlc.season.rxdownload4, served only from JitPack): the task manager, its
// status classes and the extension functions that the reader's font list calls.
package zlc.season.rxdownload4.manager

import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.task.Task

/** A task's status. */
open class Status(val progress: Progress = Progress())

/** Not started. */
class Normal : Status()
/** Waiting to start. */
class Pending(progress: Progress) : Status(progress)
/** Started. */
class Started(progress: Progress) : Status(progress)
/** Downloading. */
class Downloading(progress: Progress) : Status(progress)
/** Paused. */
class Paused(progress: Progress) : Status(progress)
/** Done. */
class Completed(progress: Progress) : Status(progress)
/** Failed. */
class Failed(progress: Progress) : Status(progress)
/** The file was deleted. */
class Deleted : Status()

/** One download's manager: its status, start and stop, and the subscribers told of each change (on the main thread). */
class TaskManager internal constructor(internal val task: Task?) {
    @Volatile internal var status: Status = initialStatus()
    private val subscribers = LinkedHashMap<Any, (Status) -> Unit>()
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var running = false

    private fun initialStatus(): Status {
        val file = task?.let { File(it.savePath, it.saveName) }
        return if (file != null && file.isFile) Completed(Progress(file.length(), file.length())) else Normal()
    }

    internal fun update(s: Status) {
        status = s
        main.post { ArrayList(subscribers.values).forEach { it(s) } }
    }

    internal fun addSubscriber(listener: (Status) -> Unit): Any {
        val tag = Any()
        subscribers[tag] = listener
        listener(status)
        return tag
    }

    internal fun removeSubscriber(tag: Any) {
        subscribers.remove(tag)
    }

    internal fun startDownload() {
        val task = task ?: return
        if (running) return
        running = true
        update(Pending(status.progress))
        Thread {
            val target = File(task.savePath, task.saveName)
            val part = File(task.savePath, task.saveName + ".download")
            try {
                val connection = URL(task.url).openConnection() as HttpURLConnection
                val total = connection.contentLengthLong
                update(Started(Progress(0, total)))
                File(task.savePath).mkdirs()
                var done = 0L
                // Each start rewrites the part file from byte 0, so a paused download begins
                // again; RxDownload4 resumes with range requests.
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (running) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            update(Downloading(Progress(done, total)))
                        }
                    }
                }
                if (running) {
                    part.renameTo(target)
                    update(Completed(Progress(done, done)))
                } else {
                    update(Paused(Progress(done, total)))
                }
            } catch (e: Exception) {
                update(Failed(status.progress))
            } finally {
                running = false
            }
        }.start()
    }

    internal fun stopDownload() {
        running = false
    }

    companion object {
        internal val managers = HashMap<String, TaskManager>()
    }
}

/** The manager of the task downloading this url (a manager of nothing for a url with no task). */
fun String.manager(): TaskManager = synchronized(TaskManager.managers) { TaskManager.managers[this] ?: TaskManager(null) }

/** The task's manager (one per task key). */
fun Task.manager(): TaskManager = synchronized(TaskManager.managers) { TaskManager.managers.getOrPut(tag()) { TaskManager(this) } }

fun TaskManager.currentStatus(): Status = status

fun TaskManager.start() = startDownload()

fun TaskManager.stop() = stopDownload()

/** Subscribes to the status; returns the tag that [dispose] takes. */
fun TaskManager.subscribe(listener: (Status) -> Unit): Any = addSubscriber(listener)

fun TaskManager.dispose(tag: Any) = removeSubscriber(tag)

package com.lanlatra.novel.modules.download.core

import android.app.Activity
import android.widget.Toast
import app.reader.time.BookShelfDb
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.R
import com.lanlatra.basic.app.App
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import g.app.service.api.DownloadManager as ManagerApi

/**
 * The book download queue: one book at a time, chapter after chapter, each chapter's content
 * (book/chapter) written to the chapter cache (BookShelfDb.chapterFile); a comic chapter's page images
 * are fetched into its pages folder and the chapter file lists their files. A download can be paused
 * and resumed; a failed chapter marks it failed and paused. The queue is kept in
 * files/downloads.json. Everything runs on the main thread, where the server's answers arrive and
 * the listeners are told; only the page images are fetched on an io thread.
 */
object DownloadManager {

    /** A download with the chapters it fetches; [onFinished] is the caller's, not kept on disk. */
    private class Task(val download: BookDownload, var chapters: List<BookChapterBean>) {
        @Transient
        var onFinished: (() -> Unit)? = null
    }

    private val gson = Gson()
    private var loadedTasks: MutableList<Task>? = null
    private var current: Task? = null
    private var request: Disposable? = null

    private val managerListeners = CopyOnWriteArrayList<ManagerApi.Listener>()
    private val serviceListeners = CopyOnWriteArrayList<DownloadService.DownloadListener>()

    private val tasks: MutableList<Task>
        get() = loadedTasks ?: restore().also { loadedTasks = it }

    /** All downloads, the first queued first. */
    @JvmStatic
    fun getDownloads(): List<BookDownload> = tasks.map { it.download }

    @JvmStatic
    fun currentDownload(): BookDownload? = current?.download

    @JvmStatic
    fun getDownload(bookId: String): BookDownload? = find(bookId)?.download

    @JvmStatic
    fun getChapters(download: BookDownload): List<BookChapterBean> = find(download.bookId)?.chapters.orEmpty()

    /**
     * Queues the book from chapter [startChapter] on. A book already queued is resumed instead.
     * Without chapters on [collBook] its chapter list is fetched first (book/chapters).
     */
    @JvmStatic
    fun download(showToast: Boolean, activity: Activity?, collBook: CollBookBean, startChapter: Int, onFinished: () -> Unit) {
        val queued = find(collBook.bookId)
        if (queued != null && queued.download.current < queued.download.end) {
            queued.onFinished = onFinished
            if (showToast) toast(activity, R.string.download_in_queue)
            resume(queued.download)
            return
        }
        val chapters = collBook.bookChapterList
        if (!chapters.isNullOrEmpty()) {
            enqueue(showToast, activity, collBook, chapters, startChapter, onFinished)
            return
        }
        ApiModel.api.chapterList(collBook.bookId, collBook.source).subscribe({ response ->
            val list = response.data
            if (response.isSuccess && !list.isNullOrEmpty()) {
                enqueue(showToast, activity, collBook, list, startChapter, onFinished)
            } else {
                notifyCanceled()
            }
        }, { notifyCanceled() })
    }

    private fun enqueue(
        showToast: Boolean, activity: Activity?, collBook: CollBookBean, chapters: List<BookChapterBean>,
        startChapter: Int, onFinished: () -> Unit
    ) {
        tasks.removeAll { it.download.bookId == collBook.bookId }
        val download = BookDownload()
        download.bookId = collBook.bookId
        download.collBook = collBook
        download.current = startChapter.coerceIn(0, chapters.size)
        download.end = chapters.size
        val task = Task(download, ArrayList(chapters))
        task.onFinished = onFinished
        tasks.add(task)
        save()
        if (showToast) toast(activity, R.string.download_queued)
        notifyListChanged()
        runNext()
    }

    /** Stores the download's state (paused, failed...) and tells the listeners. */
    @JvmStatic
    fun update(download: BookDownload) {
        val task = find(download.bookId) ?: return
        if (task.download !== download) {
            task.download.current = download.current
            task.download.end = download.end
            task.download.isPaused = download.isPaused
            task.download.isFailed = download.isFailed
        }
        save()
        notifyListChanged()
    }

    /** Stops the download after its running request; it stays queued. */
    @JvmStatic
    fun pause(download: BookDownload) {
        val task = find(download.bookId) ?: return
        task.download.isPaused = true
        download.isPaused = true
        if (current === task) {
            request?.dispose()
            request = null
            current = null
        }
        save()
        notifyCanceled()
        runNext()
    }

    /** Queues the paused download again; it runs when no other one is running. */
    @JvmStatic
    fun resume(download: BookDownload) {
        val task = find(download.bookId) ?: return
        task.download.isPaused = false
        download.isPaused = false
        save()
        notifyListChanged()
        runNext()
    }

    /** Takes the downloads off the queue (a running one stops); the chapters already fetched stay. */
    @JvmStatic
    fun remove(downloads: Collection<BookDownload>) {
        val ids = downloads.map { it.bookId }.toSet()
        if (current?.download?.bookId in ids) {
            request?.dispose()
            request = null
            current = null
        }
        tasks.removeAll { it.download.bookId in ids }
        save()
        notifyListChanged()
        runNext()
    }

    /** The book's fresh chapter list: a download of it that is not done takes the new chapters. */
    @JvmStatic
    fun updateCollBook(collBook: CollBookBean) {
        val task = find(collBook.bookId) ?: return
        val chapters = collBook.bookChapterList
        task.download.collBook = collBook
        if (!chapters.isNullOrEmpty() && chapters.size > task.chapters.size) {
            task.chapters = ArrayList(chapters)
            task.download.end = chapters.size
        }
        save()
        notifyListChanged()
    }

    fun addListener(listener: ManagerApi.Listener) {
        managerListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ManagerApi.Listener) {
        managerListeners.remove(listener)
    }

    fun addListener(listener: DownloadService.DownloadListener, notifyNow: Boolean) {
        serviceListeners.addIfAbsent(listener)
        if (notifyNow) listener.onDownloadListChanged()
    }

    fun removeListener(listener: DownloadService.DownloadListener) {
        serviceListeners.remove(listener)
    }

    private fun find(bookId: String?): Task? = tasks.firstOrNull { it.download.bookId == bookId }

    /** Starts the first queued download that is neither paused nor done, unless one is running. */
    private fun runNext() {
        if (current != null) return
        val next = tasks.firstOrNull { !it.download.isPaused && it.download.current < it.download.end } ?: return
        current = next
        notifyListChanged()
        downloadChapter(next)
    }

    private fun downloadChapter(task: Task) {
        val download = task.download
        val chapter = task.chapters[download.current]
        val file = BookShelfDb.instance.chapterFile(download.bookId, chapter.id)
        if (file.exists()) {
            onChapterDone(task, chapter, true)
            return
        }
        request = ApiModel.api.chapterText(download.bookId, chapter.id, download.collBook?.source).subscribe({ response ->
            val text = response.data
            val images = text?.images?.takeIf { it.isNotEmpty() }
            if (response.isSuccess && images != null) {
                request = Single.fromCallable { savePages(File(file.path + ".pages"), images) }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ pages ->
                        write(file, pages.joinToString("\n"))
                        onChapterDone(task, chapter, true)
                    }, { onChapterDone(task, chapter, false) })
            } else if (response.isSuccess && text != null) {
                write(file, text.content.orEmpty())
                onChapterDone(task, chapter, true)
            } else {
                onChapterDone(task, chapter, false)
            }
        }, { onChapterDone(task, chapter, false) })
    }

    private fun onChapterDone(task: Task, chapter: BookChapterBean, success: Boolean) {
        request = null
        if (current !== task) return
        val download = task.download
        if (success) {
            download.current = download.current + 1
        } else {
            download.isFailed = true
            download.isPaused = true
        }
        save()
        managerListeners.forEach { it.onChapterDownloaded(download, chapter, download.current, download.end, success) }
        serviceListeners.forEach { it.onChapterDownloaded(download, chapter, download.current, download.end, success) }
        when {
            !success -> {
                current = null
                notifyCanceled()
                runNext()
            }
            download.current >= download.end -> {
                current = null
                val onFinished = task.onFinished
                task.onFinished = null
                managerListeners.forEach { it.onDownloadFinished(download) }
                serviceListeners.forEach { it.onDownloadFinished(download) }
                onFinished?.invoke()
                notifyListChanged()
                runNext()
            }
            download.isPaused -> {
                current = null
                runNext()
            }
            else -> downloadChapter(task)
        }
    }

    /** Fetches each page image of a comic chapter into [dir]; returns their files' paths, in order. */
    private fun savePages(dir: File, images: List<String>): List<String> {
        dir.mkdirs()
        return images.mapIndexed { i, url ->
            val page = File(dir, "$i")
            URL(url).openStream().use { input -> page.outputStream().use { input.copyTo(it) } }
            page.path
        }
    }

    private fun write(file: File, text: String) {
        file.parentFile?.mkdirs()
        val temp = File(file.path + ".tmp")
        temp.writeText(text)
        temp.renameTo(file)
    }

    private fun notifyCanceled() {
        managerListeners.forEach { it.onDownloadCanceled() }
        notifyListChanged()
    }

    private fun notifyListChanged() {
        serviceListeners.forEach { it.onDownloadListChanged() }
    }

    private fun toast(activity: Activity?, text: Int) {
        if (activity != null) Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    // ---- the saved queue

    private class Saved(val download: BookDownload, val chapters: List<BookChapterBean>)

    private fun queueFile() = File(App.instance.filesDir, "downloads.json")

    private fun save() {
        val saved = tasks.map { Saved(it.download, it.chapters) }
        queueFile().writeText(gson.toJson(saved))
    }

    private fun restore(): MutableList<Task> {
        val file = queueFile()
        if (!file.exists()) return ArrayList()
        val saved: List<Saved>? = runCatching {
            gson.fromJson<List<Saved>>(file.readText(), object : TypeToken<List<Saved>>() {}.type)
        }.getOrNull()
        return saved.orEmpty().mapTo(ArrayList()) { Task(it.download, it.chapters) }
    }
}

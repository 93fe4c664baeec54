package com.lanlatra.novel.modules.reader.mvp

import app.reader.time.BookShelfDb
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.sharebean.NovelDetailWithChapters
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.novel.sharebean.reader.TxtChapter
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The reader's server calls: the chapter list, the chapters' text (stored in the chapter cache on
 * the device, where the page engine reads it), the error report and the reading reward.
 */
class ReaderPresenter(private val view: IReaderView) {

    private val disposables = CompositeDisposable()

    /** The chapter source the list came from (null = the book's own chapters). */
    var source: String? = null
        private set

    /** The chapters being fetched, so one chapter is asked for once at a time. */
    private val loading = HashSet<TxtChapter>()

    fun loadChapterList(bookId: String, sourceKey: String?, sourceName: String?, page: Int) {
        source = sourceKey
        disposables.add(ApiModel.api.chapterList(bookId, sourceKey).subscribe({ result ->
            val list = result.data
            if (result.isSuccess && list != null) {
                list.forEach { it.bookId = bookId }
                view.onChapterList(list)
            } else {
                view.onRequestError(RuntimeException(result.msg), 2)
            }
        }, { view.onRequestError(it, 2) }))
    }

    /** The server's chapter list again (after the reader ran past the last chapter it knew). */
    fun refreshNovelDetail(bookId: String) {
        disposables.add(ApiModel.api.chapterList(bookId, source).subscribe({ result ->
            val list = result.data
            if (result.isSuccess && list != null) {
                list.forEach { it.bookId = bookId }
                view.onNovelDetailWithChapters(NovelDetailWithChapters(null, ArrayList<SimpleChapterBean>(list)))
            } else {
                view.onNovelDetailWithChapters(null)
            }
        }, { view.onNovelDetailWithChapters(null) }))
    }

    /** Fetches the chapters' text into the chapter cache; each one stored is reported by finishChapter. */
    fun loadChapterContents(bookId: String, chapters: List<TxtChapter>) {
        for (chapter in chapters) {
            val chapterId = chapter.link ?: continue
            if (!loading.add(chapter)) continue
            disposables.add(ApiModel.api.chapterText(bookId, chapterId, source).subscribe({ result ->
                loading.remove(chapter)
                val content = result.data?.content
                if (result.isSuccess && content != null) {
                    val file = BookShelfDb.instance.chapterFile(bookId, chapterId)
                    file.parentFile?.mkdirs()
                    file.writeText(content)
                    view.finishChapter(chapter)
                } else {
                    view.errorChapter()
                }
            }, {
                loading.remove(chapter)
                view.errorChapter()
            }))
        }
    }

    fun submitCorrection(
        type: Int, deviceId: String, bookId: String, title: String?, model: String, osVersion: String,
        appVersion: String, chapterId: String, correctSource: String, content: String
    ) {
        disposables.add(ApiModel.api.readerCorrection(type, deviceId, bookId, title, model, osVersion, appVersion,
            chapterId, correctSource, content).subscribe({}, {}))
    }

    fun loadCorrectTags() {
        disposables.add(ApiModel.api.readerCorrectTags().subscribe({ result ->
            result.data?.let { view.showCorrectTags(it) }
        }, {}))
    }

    /** Claims the reading reward ([coin] coins) for the logged-in user. */
    fun receiveReward(type: Int, taskId: Int, coin: Int, notify: Boolean) {
        val user = User.getInstance() ?: return
        disposables.add(ApiModel.api.readerReward(user.id, type, taskId, coin).subscribe({}, {}))
    }

    fun destroy() {
        disposables.clear()
    }
}

package com.lanlatra.novel.modules.reader.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.core.preview.ImagePreview
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.util.ListUtils
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules.reader.adapter.DrawerCatelogPagerAdapter
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.ApiModel
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.BookReadRecordV2
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The comic reader: the comic's chapters from the server (book/chapters), their page images one after
 * another (vertical, [ReaderComicAdapter]) or page by page (horizontal); the catalogue and the download of
 * the chapters. Opened by the reader (/reader/detail) when the book's chapters are images; extras as there:
 * book_id, coll_book, book_chapter_pos, book_chapter_id.
 */
class ReaderComicActivity : ReaderActivityComic() {

    private lateinit var book: CollBookBean
    private var chapterIdExtra = -1
    private var request: Disposable? = null
    /** The page opened from the record, while it is shown as the last on screen (showRecordPage). */
    private var recordItem: Any? = null
    private val downloadStatusText: TextView by lazy { findViewById(R.id.tv_download_status) }
    /** The catalogue (ReaderCagelogFragment), hosted as the novel reader hosts it: a pager of its one page. */
    private val catalogViewPager: ViewPager by lazy { findViewById(R.id.vp_comic_catalog) }
    private val catalogPagerAdapter by lazy { DrawerCatelogPagerAdapter(supportFragmentManager) }

    override fun getLayoutResId(): Int = R.layout.activity_reader_comic

    override fun isStatusLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        // Set before getParcelable so the custom bean can be unparcelled.
        extras?.classLoader = CollBookBean::class.java.classLoader
        val id = extras?.get("book_id")?.toString()
        book = extras?.getParcelable("coll_book") ?: CollBookBean().apply { bookId = id }
        if (book.bookId.isNullOrEmpty()) book.bookId = id
        book.bookChapterList = null
        chapterPosExtra = extras?.getInt("book_chapter_pos", -1) ?: -1
        // An id of any type is taken through its text; one that does not parse as Int counts as
        // none (-1).
        chapterIdExtra = extras?.get("book_chapter_id")?.toString()?.toIntOrNull() ?: -1
        closeButton.setOnClickListener(this)
        downloadImage.setOnClickListener(this)
        findViewById<View>(R.id.tv_comic_catalog).setOnClickListener(this)
        findViewById<View>(R.id.tv_comic_mode).setOnClickListener(this)
        showOriginImageContainer.visibility = View.GONE
        DownloadManager.addListener(downloadListener, false)
        // Kept to be disposed in onDestroy. A failed or unsuccessful result leaves the book
        // without chapters; the error is only printed.
        request = ApiModel.api.chapterList(bookId, book.source).subscribe({ result ->
            val list = result.data
            if (result.isSuccess && list != null) onChapters(list)
        }, { it.printStackTrace() })
    }

    private fun onChapters(list: List<BookChapterBean>) {
        list.forEach { it.bookId = bookId }
        // A cached chapter (DownloadManager) shows its pages from their files.
        list.forEach { c -> BookShelfDb.instance.chapterFile(bookId, c.id).takeIf { it.isFile }?.let { c.images = it.readLines(); c.setThumbnails(null) } }
        book.bookChapterList = list
        book.chapterCount = list.size
        // Opened with the book alone (continue reading, history, the detail): at the saved record, as PageLoader does.
        var recordPage = -1
        // The saved record is used only when the opener named no chapter; a record without a
        // chapter or page opens at chapter 0, page 0.
        if (chapterPosExtra == -1 && chapterIdExtra == -1) BookShelfDb.instance.loadRecordV2(bookId)?.let {
            chapterPosExtra = it.chapter ?: 0
            recordPage = it.pagePos ?: 0
        }
        // A known chapter id wins over the position; an unknown one leaves the position as it is.
        if (chapterIdExtra != -1) {
            val index = list.indexOfFirst { it.id == chapterIdExtra.toString() }
            if (index != -1) chapterPosExtra = index
        }
        val pages = buildChapterList(list)
        chapterList = pages
        setupVerticalReader(pages)
        if (recordPage >= 0) {
            // Clamped to the last page; with no pages the index is -1 and showRecordPage does
            // nothing.
            currentPage = recordPage.coerceAtMost(comicAdapter.itemCount - 1)
            showRecordPage()
        }
        updateIndicator()
        saveRecord()
    }

    /**
     * The record counts the last page on screen, so the recorded page shows there and stays the current page while
     * its images load and the pages before it come in, until the reader scrolls or jumps.
     */
    private fun showRecordPage() {
        recordItem = comicAdapter.items.getOrNull(currentPage) ?: return
        pinRecordPage()
        comicRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a drag by the reader ends the pin; the scrolls pinRecordPage makes itself
                // keep it.
                if (newState != RecyclerView.SCROLL_STATE_DRAGGING) return
                recordItem = null
                recyclerView.removeOnScrollListener(this)
            }
        })
    }

    /** The next page just below the list's bottom (the list's last page at its bottom): the current page shows last. */
    private fun pinRecordPage() {
        val manager = comicRecyclerView.layoutManager as LinearLayoutManager
        // E.g. current page 4 of 10: page 5 is laid out with its top at the list's height, just
        // off screen, so page 4 is the last one showing. The last page has no next one and is
        // scrolled to directly.
        if (currentPage + 1 < comicAdapter.itemCount) manager.scrollToPositionWithOffset(currentPage + 1, comicRecyclerView.height)
        else manager.scrollToPosition(currentPage)
    }

    override fun catalogBook(): CollBookBean? = if (::book.isInitialized) book else null

    override fun catalogPosition(): Int = currentChapterPos

    override fun jumpToChapter(pos: Int, page: Int) {
        // E.g. 12 chapters: 15 becomes 11, -2 becomes 0; a missing or empty list gives 0.
        currentChapterPos = pos.coerceIn(0, ((collBook.bookChapterList?.size ?: 1) - 1).coerceAtLeast(0))
    }

    /** Opens chapter [pos] at its first page; [closeCatalog] closes the catalogue. */
    override fun jumpToChapter(pos: Int, closeCatalog: Boolean) {
        jumpToChapter(pos, 0)
        // A jump ends the pin on the record page.
        recordItem = null
        val chapterId = ListUtils.getOrNull(collBook.bookChapterList, currentChapterPos)?.chapterId
        // The chapter's first page is found by chapterId; when none matches, the page stays but
        // the chapter is still set, announced and saved.
        val index = comicAdapter.items.indexOfFirst { (it as? BookChapterBean)?.chapterId == chapterId }
        if (index >= 0) {
            currentPage = index
            (comicRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
            if (horizontalAdapter != null) viewPager.currentItem = index
        }
        notifyChapterSelected(currentChapterPos)
        updateIndicator()
        saveRecord()
        if (closeCatalog) closeCatalog()
    }

    override fun onComicEvent(event: Any) {
        if (event == "End-Scroll") {
            openLastPage()
            return
        }
        recordItem?.let {
            // Pages inserted above the pinned one change its index, so the current page follows
            // the item rather than keeping a number.
            currentPage = comicAdapter.items.indexOf(it)
            // The images loading and the pages coming in above it move it: it goes back to the bottom after this layout.
            if (comicAdapter.getLastVisiblePosition() != currentPage) comicRecyclerView.post { if (recordItem != null) pinRecordPage() }
            schedulePreLoad()
            return
        }
        // Only chapter pages count; any other item as the last one on screen changes nothing.
        val page = comicAdapter.items.getOrNull(comicAdapter.getLastVisiblePosition()) as? BookChapterBean ?: return
        currentPage = comicAdapter.getLastVisiblePosition()
        // The catalogue hears only an actual change of chapter.
        if (page.chapterIndex != currentChapterPos) {
            currentChapterPos = page.chapterIndex
            notifyChapterSelected(currentChapterPos)
        }
        updateIndicator()
        saveRecord()
        schedulePreLoad()
    }

    /** The reading record, kept as the novel reader keeps it (PageLoader): the book, its chapter and page. */
    private fun saveRecord() {
        // Horizontal reading counts in chapterList by currentChapterIndex, vertical in the
        // adapter's items by currentPage; a non-page item or an unknown chapter saves nothing.
        val page = (if (horizontalAdapter != null) chapterList?.getOrNull(currentChapterIndex)
            else comicAdapter.items.getOrNull(currentPage)) as? BookChapterBean ?: return
        val chapter = book.bookChapterList?.getOrNull(page.chapterIndex) ?: return
        val db = BookShelfDb.instance
        // This record is the one onChapters reads back to reopen the comic at its chapter and
        // page.
        db.saveRecordV2(BookReadRecordV2().apply {
            bookId = this@ReaderComicActivity.bookId
            this.chapter = page.chapterIndex
            pagePos = page.pageIndex
        })
        db.saveReadRecord(BookReadRecord().apply {
            bookId = this@ReaderComicActivity.bookId
            bookName = book.title
            cover = book.cover
            chapterIndex = page.chapterIndex
            readPosition = page.pageIndex
            chapterId = chapter.id
            readChapterName = chapter.title
            lastRead = System.currentTimeMillis()
            collBook = book
        })
        book.currentReadChapterIndex = page.chapterIndex
    }

    override fun onPause() {
        saveRecord()
        super.onPause()
    }

    /** "page / pages" of the current chapter, 1-based. */
    private fun updateIndicator() {
        // Page-by-page reading keeps its own indicator.
        if (horizontalAdapter != null) return
        val page = comicAdapter.items.getOrNull(currentPage) as? BookChapterBean ?: return
        // E.g. pageIndex 0 of a 20-page chapter shows "1" and "20".
        indicatorText.text = getString(R.string.indicator, "" + (page.pageIndex + 1), "" + page.pageCount)
    }

    override fun openLastPage() {
        ARouter.getInstance().build("/reader/last").withParcelable("coll_book", book).navigation(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_comic_close -> finish()
            // The download starts only past the gate: at once, or after a rewarded video.
            R.id.tv_comic_download -> requestGatedDownload(this) {
                DownloadManager.download(true, this, book, currentChapterPos) {
                    BookShelfDb.instance.add(book)
                }
            }
            R.id.btn_show_origin -> chapterPagerAdapter?.sendEmptyMessage(0)
            R.id.tv_comic_catalog -> if (catalogViewPager.visibility == View.VISIBLE) closeCatalog() else openCatalog()
            // Only switches to page-by-page; nothing here turns back to vertical.
            R.id.tv_comic_mode -> if (horizontalAdapter == null) showHorizontal()
        }
    }

    /** Turns to page-by-page reading from the current page. */
    fun showHorizontal() {
        val pages = chapterList ?: return
        chapters = pages.mapNotNull { it.imageInfo }
        ImagePreview.getInstance().setImageInfoList(chapters)
        // currentPage counts the vertical list's items; it is clamped to the image list, which
        // holds only pages that have an imageInfo.
        currentChapterIndex = currentPage.coerceIn(0, (chapters!!.size - 1).coerceAtLeast(0))
        comicRecyclerView.visibility = View.GONE
        viewPager.visibility = View.VISIBLE
        setupHorizontalReader()
    }

    private fun openCatalog() {
        // The adapter is set on the first opening only.
        if (catalogViewPager.adapter == null) catalogViewPager.adapter = catalogPagerAdapter
        catalogViewPager.visibility = View.VISIBLE
    }

    private fun closeCatalog() {
        catalogViewPager.visibility = View.GONE
    }

    /** Back closes the catalogue first. */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (catalogViewPager.visibility == View.VISIBLE) closeCatalog() else super.onBackPressed()
    }

    /** The download's progress: "<downloading><chapter> (i/n)", then "downloaded". */
    private val downloadListener = object : DownloadService.DownloadListener {
        override fun onChapterDownloaded(
            bookDownload: BookDownload, currentChapterBean: BookChapterBean, finishCount: Int, totalCount: Int, success: Boolean
        ) {
            // Progress of other books' downloads is ignored.
            if (bookDownload.bookId != bookId) return
            downloadStatusText.text = getString(R.string.book_downloading3) + currentChapterBean.title + " ($finishCount/$totalCount)"
        }

        override fun onDownloadFinished(bookDownload: BookDownload) {
            if (bookDownload.bookId == bookId) downloadStatusText.setText(R.string.book_downloaded)
        }

        override fun onDownloadListChanged() {}
    }

    override fun onDestroy() {
        // The request and the download listener are dropped so neither calls into a destroyed
        // activity.
        request?.dispose()
        DownloadManager.removeListener(downloadListener)
        super.onDestroy()
    }
}

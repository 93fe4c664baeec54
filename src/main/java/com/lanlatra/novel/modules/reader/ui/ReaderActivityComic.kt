package com.lanlatra.novel.modules.reader.ui

import android.os.Handler
import android.os.Message
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.base.core.preview.bean.ImageInfo
import app.base.core.preview.ui.handler.ChapterPagerAdapter
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules.reader.adapter.ReaderComicAdapter
import com.lanlatra.novel.modules.reader.adapter.ReaderComicAdapterHorizontal
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The reading screens' common host: what the catalogue drawer (ReaderCagelogFragment) asks of the
 * screen it sits in: the book's chapters, the current chapter and its changes, the jump to a
 * chapter. The novel reader ([ReaderActivity]) is one; the comic reader's own members
 * (ReaderActivityComicExt) come with the comic reader.
 */
abstract class ReaderActivityComic : BaseActivity(), Handler.Callback, View.OnClickListener {

    /**
     * One listener at a time: a new catalogue replaces the previous one.
     */
    private var chapterSelectListener: ((Int) -> Unit)? = null

    /** The book and its chapters (null while the list is not loaded). */
    protected abstract fun catalogBook(): CollBookBean?

    /** The chapter being read. */
    protected abstract fun catalogPosition(): Int

    /** Calls [block] with the book's chapters when they are loaded. */
    fun forEachChapter(block: (List<BookChapterBean>, CollBookBean) -> Unit) {
        val book = catalogBook() ?: return
        val list = book.bookChapterList ?: return
        block(list, book)
    }

    /** [listener] hears each change of the current chapter; returns the current one. */
    fun setChapterSelectListener(listener: (Int) -> Unit): Int {
        chapterSelectListener = listener
        // The current position is returned so the caller can mark it without waiting for a change.
        return catalogPosition()
    }

    /** Tells the catalogue that the current chapter changed. */
    protected fun notifyChapterSelected(pos: Int) {
        chapterSelectListener?.invoke(pos)
    }

    /** Opens chapter [pos]; [closeCatalog] closes the drawer. */
    abstract fun jumpToChapter(pos: Int, closeCatalog: Boolean)

    // ---- the comic reader (ReaderActivityComicExt): its views, its page lists and its state

    /** The pages of the horizontal reader (their images). */
    var chapters: List<ImageInfo>? = null
    /** Every page of the comic, chapter after chapter (buildChapterList). */
    var chapterList: List<BookChapterBean>? = null
    /** The comic (bookChapterList: its chapters). */
    open val collBook: CollBookBean get() = catalogBook() ?: CollBookBean()
    /**
     * Null until the subclass has its book; unlike collBook there is no fallback.
     */
    open val novelDetail: CollBookBean? get() = catalogBook()
    /**
     * Empty when the book has no id.
     */
    open val bookId: String get() = collBook.bookId ?: ""
    /** The chapter being read, in collBook.bookChapterList. */
    var currentChapterPos = 0
    /** The chapter asked for by the opener (-1: none). */
    var chapterPosExtra = -1
    /** The page being read, in chapterList (vertical reader). */
    var currentPage = 0
    /** Ads placed before the first page. */
    var adDataCount = 0
    var horizontalPageIndex = 0
    var currentChapterIndex = 0
    var lastProgress = 0
    var lastReadTime = 0L
    val pageCache = SparseArray<ImageInfo?>()
    var isPlayingAd = false
    var isOptionChanged = false
    var isOriginButtonShown = false
    var showDownloadButton = false
    var showCloseButton = false
    var showIndicator = false
    var showOriginButton = false
    var hasProgressLayout = false
    var isIndicatorShown = false
    var isDownloadButtonShown = false
    var isCloseButtonShown = false
    var pageTag: String? = null
    var chapterPagerAdapter: ChapterPagerAdapter? = null
    var horizontalAdapter: ReaderComicAdapterHorizontal? = null
    var progressParentLayout: View? = null

    /**
     * Built on first access; the adapter below attaches itself to this list when it is first read.
     */
    val comicRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv_comic).also { it.layoutManager = LinearLayoutManager(this) }
    }
    val comicAdapter: ReaderComicAdapter by lazy {
        ReaderComicAdapter(comicRecyclerView) { onComicEvent(it) }.also { comicRecyclerView.adapter = it }
    }
    val viewPager: ViewPager by lazy { findViewById(R.id.vp_comic) }
    val progressButton: TextView by lazy { findViewById(R.id.btn_show_origin) }
    val showOriginImageContainer: View by lazy { findViewById(R.id.fl_show_origin) }
    val centerProgressContainer: ViewGroup by lazy { findViewById(R.id.fl_center_progress) }
    val closeButton: View by lazy { findViewById(R.id.tv_comic_close) }
    val downloadImage: View by lazy { findViewById(R.id.tv_comic_download) }
    val indicatorText: TextView by lazy { findViewById(R.id.tv_comic_indicator) }

    /** The vertical reader's events: "Item-Change", "End-Scroll". */
    protected open fun onComicEvent(event: Any) {}

    /** Opens the page after the comic's last one. */
    open fun openLastPage() {}

    /** Sets chapter [pos] (of collBook.bookChapterList) as the current one, from its page [page]. */
    open fun jumpToChapter(pos: Int, page: Int) {
        // Only records the position; ReaderComicActivity overrides this and clamps it to the
        // chapter list.
        currentChapterPos = pos
    }

    /** The activity as its context (BaseActivity's getContext() as a property). */
    val context: android.content.Context
        /**
         * The JvmName keeps this getter from clashing with BaseActivity's getContext() on the JVM.
         */
        @JvmName("getComicContext") get() = getContext()

    fun removeCallbacks(runnable: Runnable) {
        getLifeHandler().removeCallbacks(runnable)
    }

    /**
     * Every message on the activity's handler goes to handleReaderMessage.
     */
    override fun handleMessage(msg: Message): Boolean = handleReaderMessage(msg)

    override fun onClick(v: View) {}
}

/*
 * Hosts the novel reader. Before super.onCreate it applies the saved orientation, and after it
 * readExtras resolves the book id, the CollBookBean and the start chapter. Only then are
 * ReaderActivityView and ReaderPresenter built, with the view wrapped so that a book of page
 * images switches to the comic reader. Lifecycle calls, back and key presses, catalogue jumps and
 * bookmark jumps are all forwarded to that view and its page loader. The views are found lazily,
 * so nothing here touches the layout before setContentView.
 */
package com.lanlatra.novel.modules.reader.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.core.ui.LoadingController
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules.reader.adapter.DrawerCatelogPagerAdapter
import com.lanlatra.novel.modules.reader.adapter.ReaderSelectSourceRvAdapter
import com.lanlatra.novel.modules.reader.mvp.ReaderPresenter
import com.lanlatra.novel.modules.reader.pagewidget.PageView
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.BookSource
import com.lanlatra.novel.sharebean.reader.CollBookBean
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * The novel reader (route /reader/detail): extras book_id (Long or String), coll_book
 * (CollBookBean), book_chapter_id and book_chapter_pos (Int). The reading logic is
 * [ReaderActivityView]; this holds its views and the lifecycle.
 */
class ReaderActivity : ReaderActivityComic(), LoadingController {

    lateinit var mBookId: String
    lateinit var mCollBookBean: CollBookBean
    /**
     * -1 means the extras named no start chapter, by position or by id.
     */
    var initialChapterPos = -1
    var initialChapterId = -1
    var sourceKey: String? = null

    lateinit var presenter: ReaderPresenter
    lateinit var view: ReaderActivityView
        private set

    /** Reading is held (a dialog over the page); the page does not turn meanwhile. */
    var isPauseReading = false
        /**
         * Set only through setPauseReading. While true, onKeyDown lets page keys fall through to
         * the system.
         */
        private set

    val isPortrait: Boolean
        get() = resources.configuration.orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE

    val mPageView: PageView by lazy { findViewById(R.id.pv_read) }
    val drawerLayout: DrawerLayout by lazy { findViewById(R.id.drawer_layout) }
    val drawerContainer: ViewGroup by lazy { findViewById(R.id.fl_drawer_container) }
    /**
     * These getters look the view up again on every read, unlike the lazy properties, which cache
     * the first lookup.
     */
    val catalogViewPager: ViewPager get() = findViewById(R.id.vp_catalog)
    val catalogIndicator: MagicIndicator get() = findViewById(R.id.mi_catalog)
    val catalogDrawerView: View get() = findViewById(R.id.ll_catalog_drawer)
    internal val catalogPagerAdapter by lazy { DrawerCatelogPagerAdapter(supportFragmentManager) }
    val sourceDrawerView: View get() = findViewById(R.id.ll_source_drawer)
    /**
     * The layout manager is set on the first read only, and every later read reuses it.
     */
    val sourceRecyclerView: RecyclerView
        get() = findViewById<RecyclerView>(R.id.rv_source).also {
            if (it.layoutManager == null) it.layoutManager = LinearLayoutManager(this)
        }
    /**
     * The adapter reads currentSource through a lambda, so it always sees the latest value. A
     * tapped source goes to view.onSourceSelected with true.
     */
    val sourceAdapter by lazy { ReaderSelectSourceRvAdapter({ currentSource }) { view.onSourceSelected(it, true) } }
    var currentSource: BookSource? = null

    val chapterSeekBar: SeekBar by lazy { findViewById(R.id.sb_chapter) }
    val chapterPercentText: TextView by lazy { findViewById(R.id.tv_chapter_percent) }
    val chapterTitleText: TextView by lazy { findViewById(R.id.tv_chapter_title) }
    val chapterProgressPopup: View by lazy { findViewById(R.id.ll_chapter_progress) }
    val topMenuCard: CardView by lazy { findViewById(R.id.cv_top_menu) }
    val bottomMenuCard: CardView by lazy { findViewById(R.id.cv_bottom_menu) }
    val mLlBottomMenu: View by lazy { findViewById(R.id.ll_bottom_menu) }
    val addBookshelfCard: View by lazy { findViewById(R.id.cv_add_bookshelf) }
    val menuButton: View by lazy { findViewById(R.id.ib_menu) }
    val retryButton: View by lazy { findViewById(R.id.ib_retry) }
    val skinSwitchText: TextView by lazy { findViewById(R.id.tv_skin_switch) }
    val downloadText: TextView by lazy { findViewById(R.id.tv_download) }
    val downloadStatusText: TextView by lazy { findViewById(R.id.tv_download_status) }
    val readerContentView: View by lazy { findViewById(R.id.fl_reader_content) }
    val adContainer: ViewGroup by lazy { findViewById(R.id.fl_adv_container) }

    override fun getLayoutResId(): Int = R.layout.activity_reader

    override fun isStatusLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ReadSettingManager.getInstance().orientation.let {
            // Only a stored sensor-landscape value is honoured; any other stored value falls back
            // to portrait.
            if (it == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) it else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        readExtras()
        view = ReaderActivityView(this)
        presenter = ReaderPresenter(comicAware(view))
        view.initView()
    }

    private fun readExtras() {
        val extras = intent.extras
        // book_id comes as a Long from some screens and as a String from others.
        val rawId = extras?.get("book_id")
        // The class loader is set before unparcelling so that CollBookBean can be resolved.
        val book: CollBookBean? = if (extras?.containsKey("coll_book") == true) {
            extras.classLoader = CollBookBean::class.java.classLoader
            extras.getParcelable("coll_book")
        } else null
        // A Long 123 becomes "123". If book_id is absent, the id comes from the coll_book extra,
        // or is "" when that is missing too.
        mBookId = when (rawId) {
            is Long, is Int -> rawId.toString()
            is String -> rawId
            else -> book?.bookId ?: ""
        }
        // A known copy of the book is looked up on the bookshelf first, then in the read record.
        val kept = BookShelfDb.instance.getBooks().firstOrNull { it.bookId == mBookId }
            ?: BookShelfDb.getReadRecord(mBookId)?.collBook
        // Priority order: the extra's book, then the known copy, then a new bean carrying only the
        // id.
        mCollBookBean = book ?: kept ?: CollBookBean().apply { bookId = mBookId }
        // The chapter source chosen last stays with the book (its texts are in the chapter cache).
        if (mCollBookBean.source == null) kept?.let { mCollBookBean.source = it.source; mCollBookBean.sourceName = it.sourceName }
        sourceKey = mCollBookBean.source
        currentSource = BookSource().apply { id = sourceKey }
        // Fills the id when the extra's book came without one.
        if (mCollBookBean.bookId.isNullOrEmpty()) mCollBookBean.bookId = mBookId
        // Clearing the chapter list makes it load afresh. setCollBookLoadListener treats null as
        // not loaded yet.
        mCollBookBean.bookChapterList = null
        mCollBookBean.isInBookshelf = BookShelfDb.instance.isCollected(mBookId)
        // getInt yields -1 when the key is missing or holds another type, so a Long id is read
        // separately below.
        initialChapterPos = extras?.getInt("book_chapter_pos", -1) ?: -1
        initialChapterId = extras?.getInt("book_chapter_id", -1) ?: -1
        if (initialChapterId == -1 && extras?.get("book_chapter_id") is Long) {
            // A Long chapter id of 42 becomes 42; toInt keeps only the low 32 bits.
            initialChapterId = extras.getLong("book_chapter_id").toInt()
        }
    }

    override fun onResume() {
        super.onResume()
        view.onPageVisible()
    }

    override fun onPause() {
        view.onPauseReader()
        super.onPause()
    }

    override fun onDestroy() {
        // Timers are stopped before the presenter is torn down.
        view.stopAllTimers()
        presenter.destroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back first closes an open catalogue drawer. Next it is consumed when view.canOpenMenu
        // returns true. Only otherwise does the reader finish, saving the record.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT)
            return
        }
        if (view.canOpenMenu()) return
        finishReader()
    }

    /** The volume and page keys turn pages (up = previous). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Up, page-up and left mean the previous page; the matching down keys mean the next. Any
        // other key goes straight to super.
        val prev = when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_DPAD_LEFT -> true
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT -> false
            else -> return super.onKeyDown(keyCode, event)
        }
        // Returning true swallows the key. Otherwise, for example, a volume key still changes the
        // volume.
        if (!isPauseReading && view.shouldInterceptPage(prev, event.repeatCount)) return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume releases are asked about with a repeat count of 1, and are swallowed when the
            // view takes them. This check ignores isPauseReading.
            if (view.shouldInterceptPage(keyCode == KeyEvent.KEYCODE_VOLUME_UP, 1)) return true
        }
        return super.onKeyUp(keyCode, event)
    }

    fun finishReader(saveRecord: Boolean = true) {
        // Saving needs the view, so finishing before onCreate has built it skips the save.
        // finishReader(false) always skips it.
        if (saveRecord && ::view.isInitialized) view.saveLastReadBook()
        finish()
    }

    /** The first time the menu shows. */
    fun onMenuFirstShown() {
    }

    /** The reading view is set up: the chapter list is on its way. */
    fun onReaderReady() {
    }

    fun showBookDetail() {
        ARouter.getInstance().build("/bookstore/book_detail")
            .withString("book_id", mBookId)
            .navigation(this)
    }

    /** Opens a bookmark's chapter and page. */
    fun jumpTo(chapterPos: Int, pagePos: Int) {
        // Jumps through the page loader, then closes the drawer the bookmark was picked from.
        view.pageLoader.skipToPage(chapterPos, pagePos)
        drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /** [listener] gets the book when the catalogue opens (now, if it is loaded). */
    fun setCollBookLoadListener(listener: (CollBookBean) -> Unit) {
        view.collBookListener = listener
        // Called at once only if the chapter list has loaded since readExtras cleared it.
        // Otherwise the view calls it later through collBookListener.
        if (mCollBookBean.bookChapterList != null) listener(mCollBookBean)
    }

    /** Whether the reader may show its ads now (a video bought them off, or it is not portrait). */
    fun isAdShowing(): Boolean = isPortrait && !app.module.novel.reader.page.LookVideoManager.isAdFree()

    fun setPauseReading(pause: Boolean) {
        isPauseReading = pause
    }

    fun runDelayed(runnable: Runnable, delay: Long) {
        postDelayed(runnable, delay)
    }

    /** The current chapter changed: the catalogue follows it. */
    fun onChapterChanged(pos: Int) {
        // Moves the catalogue's selection to chapter pos.
        notifyChapterSelected(pos)
    }

    /**
     * Returns null before the view exists, so an early catalogue request gets no book.
     */
    override fun catalogBook(): CollBookBean? = if (::view.isInitialized) view.pageLoader.collBook else null

    /**
     * Returns position 0 before the view exists.
     */
    override fun catalogPosition(): Int = if (::view.isInitialized) view.pageLoader.chapterPos else 0

    override fun jumpToChapter(pos: Int, closeCatalog: Boolean) {
        view.pageLoader.skipToChapter(pos)
        // Syncs the progress display after the jump so it shows the new chapter.
        view.syncPageProgress()
        if (closeCatalog) drawerLayout.closeDrawer(Gravity.LEFT)
    }

    // ---- LoadingController: the reading view posts through this activity's handler

    override fun showLoading(arg: Any?) {}

    override fun hideLoading(arg: Any?) {}

    override fun showError(t: Throwable?, arg: Any?) {}

    /** [view], except that a book whose chapters are page images opens in the comic reader. */
    private fun comicAware(view: ReaderActivityView): com.lanlatra.novel.modules.reader.mvp.IReaderView =
        object : com.lanlatra.novel.modules.reader.mvp.IReaderView by view {
            override fun onChapterList(chapters: List<com.lanlatra.novel.sharebean.SimpleChapterBean>) {
                // Counts as text unless some chapter is a BookChapterBean with a non-empty images
                // list. Of 100 chapters, one holding 3 images is enough to switch readers.
                if (chapters.none { !(it as? com.lanlatra.novel.sharebean.reader.BookChapterBean)?.images.isNullOrEmpty() }) {
                    view.onChapterList(chapters)
                    return
                }
                // The comic reader receives this activity's extras unchanged, and this reader then
                // closes.
                startActivity(android.content.Intent(this@ReaderActivity, ReaderComicActivity::class.java).putExtras(intent))
                finish()
            }
        }
}

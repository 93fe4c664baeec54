/*
 * Runs the novel reader end to end under Robolectric. Each test navigates the /reader/detail route
 * through ARouter, catches the Intent the app would start, builds ReaderActivity from it, and
 * waits until the page loader reports the wanted status. The touch helpers send down/up or swipe
 * sequences to the page view and then advance the main looper, because the reader reacts through
 * posted and delayed work. The tests then use the menus, settings sheet, drawers, bookmarks,
 * book-end screen and chapter unlock. They check the loader's chapter and page, views, dialogs,
 * toasts, and the state kept in BookShelfDb, ReaderDatabase and MMKV.
 */
package com.lanlatra.novel.modules.reader.ui

import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.widget.RvSlideLayout
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.reader.adapter.ReadLastRecommendRvAdapter
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import com.lanlatra.novel.modules.reader.pagewidget.PageMode
import com.lanlatra.novel.modules.reader.pagewidget.PageStyle
import com.lanlatra.novel.modules.reader.pagewidget.ScrollPageAdapter
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules.reader.ui.fragment.ReaderBookmarkFragment
import com.lanlatra.novel.modules.user.UserScreens
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.LastReadBook
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.repository.bean.ShelfSyncItem
import com.lanlatra.repository.bean.ShelfSyncRequest
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import reader.db.ReaderDatabase
import reader.unlock.dialog.ChapterUnlockDialog
import reader.unlock.dialog.ReaderBottomMenuDialog
import java.time.Duration

/** The novel reader's jobs, each from the app's start through /reader/detail against the server replacement. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderActivityTest {

    /**
     * Set by read, so a test can drive lifecycle steps such as pause on the reader it opened last.
     */
    private var controller: ActivityController<ReaderActivity>? = null

    /**
     * Runs every task due now on the main looper without moving its clock. Delayed work needs
     * idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls done for up to 10 seconds of wall time, running main-looper tasks and sleeping 10ms
     * between checks. Background threads keep running meanwhile, so results they post back get
     * picked up. The final assert fails the test if the deadline passes first.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Opens the reader as the app does and waits for the page's text. */
    private fun open(until: Int = PageLoader.STATUS_FINISH, extras: Postcard.() -> Unit): ReaderActivity {
        val app = RuntimeEnvironment.getApplication()
        // extras fills the postcard before navigation, so each test picks the type of book_id
        // (long or string) and any other arguments.
        ARouter.getInstance().build("/reader/detail").apply(extras).navigation(app)
        // The route passes the app's interceptors on a worker thread first.
        var intent: Intent? = null
        // nextStartedActivity takes the intent off the queue, so it is stored in the local as soon
        // as it appears. The || then stops further polling.
        await { intent != null || shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return read(intent!!, until)
    }

    /** Starts the reader on [intent] (as a screen starts it) and waits for the page. */
    private fun read(intent: Intent, until: Int = PageLoader.STATUS_FINISH): ReaderActivity {
        // setup takes the activity through create, start, resume and visible. The controller is
        // kept for later lifecycle calls.
        val controller = Robolectric.buildActivity(ReaderActivity::class.java, intent).setup()
        this.controller = controller
        val activity = controller.get()
        // until lets a test wait for a status other than finished, such as STATUS_EMPTY for a
        // chapter with no text.
        await { activity.view.pageLoader.pageStatus == until }
        return activity
    }

    private fun ReaderActivity.ready() = await { view.pageLoader.pageStatus == PageLoader.STATUS_FINISH }

    /**
     * Taps halfway down the page at xPart of its width: the tests use 0.1 for the left side, 0.5
     * for the centre and 0.9 for the right side. Down and up share one down time and are 50ms
     * apart, and idle then runs whatever the tap posted.
     */
    private fun ReaderActivity.tap(xPart: Float) {
        val x = mPageView.width * xPart
        val y = mPageView.height / 2f
        val t = SystemClock.uptimeMillis()
        mPageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        mPageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    private fun ReaderActivity.showMenu() {
        tap(0.5f)
        // One second of looper time lets the menu's delayed work run before the tests check its
        // visibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The Activity the app starts next (routes pass their interceptors on a worker thread first). */
    private fun startedNext(type: Class<*>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = null
        // While waiting, intents for other classes are taken off the queue and dropped. Only an
        // intent whose component class matches type is kept.
        await { intent != null || shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { intent = it } != null }
        return intent!!
    }

    @Test
    fun pastTheLastPageTheBookEndShowsItsStateAndRecommendationsThatOpenTheirDetail() {
        // As the book's detail opens it: with the book.
        val book = CollBookBean().apply { bookId = "1003"; title = "长安夜行录"; status = 1 }
        // book_chapter_pos 2 opens the last of the book's three chapters. Status 1 is what the end
        // screen shows as finished.
        val reader = open { withLong("book_id", 1003L); withParcelable("coll_book", book); withInt("book_chapter_pos", 2) }
        // A right tap on the last chapter leaves the book and starts ReadLastActivity.
        reader.tap(0.9f)
        val end = Robolectric.buildActivity(ReadLastActivity::class.java, startedNext(ReadLastActivity::class.java)).setup().get()
        assertEquals("长安夜行录", end.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("已完结", end.findViewById<TextView>(R.id.tv_status).text.toString())
        val list = end.findViewById<RecyclerView>(R.id.rv_recommend)
        await { (list.adapter as ReadLastRecommendRvAdapter).dataCount > 0 }
        // The list is measured and laid out by hand so view holders exist when
        // findViewHolderForAdapterPosition is called.
        list.measure(0, 0)
        list.layout(0, 0, 600, 1200)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        val title = first.findViewById<TextView>(R.id.tv_title).text.toString()
        first.performClick()
        val detail = startedNext(BookDetailActivity::class.java)
        // The recommended book's title reaches the detail screen inside a SimpleNovelBean passed
        // under book_detail.
        assertEquals(title, detail.getParcelableExtra<SimpleNovelBean>("book_detail")!!.title)
    }

    @Test
    fun onTheFirstOpenATapRemovesTheGuideAndThePageThenTurnsAndOpensTheMenu() {
        val reader = open { withString("book_id", "1002") }
        val window = reader.window.decorView
        val page = reader.mPageView
        // Unlike tap, this sends the touch through the decor view at window coordinates, so an
        // overlay above the page, such as the first-open guide, receives it first.
        fun tapWindow(xPart: Float) {
            val at = IntArray(2).also { page.getLocationInWindow(it) }
            val x = at[0] + page.width * xPart
            val y = at[1] + page.height / 2f
            val t = SystemClock.uptimeMillis()
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // The first centre tap only removes the guide. The right tap then turns to chapter 1, and
        // the last centre tap opens the menu.
        tapWindow(0.5f)
        tapWindow(0.9f)
        reader.ready()
        assertEquals(1, reader.view.pageLoader.chapterPos)
        tapWindow(0.5f)
        assertEquals(View.VISIBLE, reader.mLlBottomMenu.visibility)
    }

    /** Picks the page mode [mode] on the settings sheet, as the reader's menu opens it. */
    private fun ReaderActivity.choosePageMode(mode: PageMode) {
        showMenu()
        findViewById<View>(R.id.ll_setting).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ReaderBottomMenuDialog
        val modes = sheet.findViewById<RecyclerView>(R.id.rv_setting_page_mode)
        modes.measure(0, 0)
        modes.layout(0, 0, 2000, 200)
        // The page-mode rows follow PageMode's declaration order, so mode.ordinal is the row
        // index. The 2000px width brings the wanted row into view.
        modes.findViewHolderForAdapterPosition(mode.ordinal)!!.itemView.findViewById<View>(R.id.tv_page_mode).performClick()
        sheet.dismiss()
        idle()
    }

    @Test
    fun theScrollModeShowsTheChapterPagedBeforeAndACentreTapOpensTheMenu() {
        val reader = open { withString("book_id", "1002") }
        reader.choosePageMode(PageMode.SCROLL)
        // In scroll mode, the list is the page view's last child.
        val list = reader.mPageView.getChildAt(reader.mPageView.childCount - 1) as RecyclerView
        // Waits until row 1's content view holds a page with lines, meaning that chapter was paged
        // before it was shown.
        await { (list.findViewHolderForAdapterPosition(1) as? ScrollPageAdapter.ViewHolder)?.contentView?.getPage()?.lines.orEmpty().isNotEmpty() }
        // The first chapter starts on screen below the cover's end: none of its lines is read yet.
        assertEquals(0, reader.view.pageLoader.pagePos)
        // Switching modes leaves the menu hidden, and a centre tap over the list must still open
        // it.
        assertEquals(View.GONE, reader.mLlBottomMenu.visibility)
        reader.showMenu()
        assertEquals(View.VISIBLE, reader.mLlBottomMenu.visibility)
        // The menu leads back to the page mode.
        reader.choosePageMode(PageMode.COVER)
        // The chosen mode is read back from the shared ReadSettingManager.
        assertEquals(PageMode.COVER, ReadSettingManager.getInstance().pageMode)
    }

    /** The source drawer's rows, once it lists [count] sources. */
    private fun ReaderActivity.sourceRows(count: Int): List<View> {
        val list = sourceRecyclerView
        // Sources arrive asynchronously, so this waits for the list to reach count rows before
        // laying it out.
        await { list.adapter?.itemCount == count }
        list.measure(0, 0)
        list.layout(0, 0, 600, 1200)
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** A swipe up over the page. */
    private fun ReaderActivity.swipeUp() {
        val t = SystemClock.uptimeMillis()
        // A finger goes down at 80% of the height in the middle column, moves through 50% and 20%,
        // and lifts at 20%, with steps 100ms apart. Two seconds of looper time then let any scroll
        // and the loads it causes finish.
        listOf(0.8f, 0.5f, 0.2f, 0.2f).forEachIndexed { i, y ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 3 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            mPageView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, action, mPageView.width / 2f, mPageView.height * y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun inTheScrollModeEachChapterOnScreenComesInAndTheListEndOpensTheBookEnd() {
        val reader = open { withString("book_id", "1003") }
        reader.choosePageMode(PageMode.SCROLL)
        val list = reader.mPageView.getChildAt(reader.mPageView.childCount - 1) as RecyclerView
        // Re-reads the rows on screen on every call and returns each ScrollPageAdapter row's
        // status. The test expects 1 once a chapter's text has come in.
        val statuses = { (0 until list.childCount).mapNotNull { (list.getChildViewHolder(list.getChildAt(it)) as? ScrollPageAdapter.ViewHolder)?.readScrollItem?.status } }
        // From the book's start each chapter on screen shows its text; where the list opens at the cover, a swipe
        // down to the list's end brings all three on screen, and those come in too.
        await { statuses().isNotEmpty() && statuses().all { it == 1 } }
        // The test only swipes while the list can still scroll down, so the check holds whichever
        // row the list opens at.
        if (list.canScrollVertically(1)) reader.swipeUp()
        await { statuses() == listOf(1, 1, 1) }
        // Swipes at the list's end move on a chapter each, and past the last one the book ends.
        val app = RuntimeEnvironment.getApplication()
        // Up to six swipes, each made only while no activity has been started, so swiping stops
        // once the book end is launched.
        repeat(6) { if (shadowOf(app).peekNextStartedActivity() == null) reader.swipeUp() }
        // The book end receives the book as coll_book.
        assertEquals("1003", startedNext(ReadLastActivity::class.java).getParcelableExtra<CollBookBean>("coll_book")!!.bookId)
    }

    @Test
    fun aSerialisingBookSyncedOntoTheShelfEndsAsSerialising() {
        // The account's shelf on another device holds 长安夜行录 (serialising), read here up to its last chapter.
        var user: User? = null
        // Login is asynchronous, so the user from the callback is awaited before the shelf sync.
        User.login("reader02", "123456") { u, _ -> user = u }
        await { user != null }
        var synced = false
        // Puts book 1003 on the account's remote shelf through the API, and waits for the
        // subscription to complete.
        ApiModel.api.syncShelf(user!!.id, ShelfSyncRequest(listOf(ShelfSyncItem("1003", 1_000L)))).subscribe { synced = true }
        await { synced }
        // A record at chapter 2, page 0 opens the book on its last chapter, so one right tap
        // reaches the end.
        BookShelfDb.instance.saveRecordV2(BookReadRecordV2().apply { bookId = "1003"; chapter = 2; pagePos = 0 })
        val main = UserScreens.mainTab(1)
        val shelf = main.pagerAdapter.bookshelfFragment.requireView().findViewById<RecyclerView>(R.id.rv_bookshelf)
        // drop(1) skips the shelf list's first row. The book's row is found by its first text, and
        // ShelfTests.started waits until that row appears.
        val row = ShelfTests.started { ShelfTests.rows(shelf).drop(1).firstOrNull { ShelfTests.texts(it).firstOrNull() == "长安夜行录" } }
        row.findViewById<RvSlideLayout>(R.id.RvSlideLayout).contentView.performClick()
        // The shelf starts the reader for a result, and that intent is passed to read as the shelf
        // launched it.
        val reader = read(ShelfTests.started { shadowOf(main).nextStartedActivityForResult }.intent)
        reader.tap(0.9f)
        val end = Robolectric.buildActivity(ReadLastActivity::class.java, startedNext(ReadLastActivity::class.java)).setup().get()
        // The synced book is serialising, so the end screen shows that state instead of finished.
        assertEquals("连载中", end.findViewById<TextView>(R.id.tv_status).text.toString())
    }

    @Test
    fun anEmptyChapterLeadsToTheSourceDrawerAndTheChosenSourceStaysWithTheBook() {
        // A chapter whose text came empty; the book goes on the shelf.
        BookShelfDb.instance.chapterFile("1001", "1").apply { parentFile!!.mkdirs() }.writeText("")
        val reader = open(PageLoader.STATUS_EMPTY) { withLong("book_id", 1001L) }
        reader.showMenu()
        reader.addBookshelfCard.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // On an empty chapter, a right tap opens the source drawer instead of turning the page.
        reader.tap(0.9f)
        assertEquals(View.VISIBLE, reader.sourceDrawerView.visibility)
        val rows = reader.sourceRows(2)
        assertEquals(listOf("默认源", "备用源"), rows.map { it.findViewById<TextView>(R.id.tv_source_name).text.toString() })
        // The current source's row is the selected one, which starts as the first, default source.
        assertTrue(rows[0].isSelected)
        // Choosing the backup source reloads the book from it. The result is two chapters with the
        // backup's titles, and source "2" saved on the shelf entry.
        rows[1].performClick()
        reader.ready()
        val loader = reader.view.pageLoader
        assertEquals(2, loader.chapters.size)
        assertEquals("第1章 断剑（备用）", loader.curPage!!.title)
        assertEquals("2", BookShelfDb.instance.findBook("1001")!!.source)

        // Reopened, the book reads from the backup source (its texts are cached); an emptied chapter leads back.
        BookShelfDb.instance.chapterFile("1001", "1").writeText("")
        val again = open(PageLoader.STATUS_EMPTY) { withLong("book_id", 1001L) }
        assertEquals("第1章 断剑（备用）", again.view.pageLoader.chapters[0].title)
        again.tap(0.9f)
        val back = again.sourceRows(2)
        assertTrue(back[1].isSelected)
        back[0].performClick()
        again.ready()
        // Switching back to the default source restores its three chapters and its own text.
        assertEquals(3, again.view.pageLoader.chapters.size)
        assertTrue(again.view.pageLoader.curPage!!.lines.joinToString("").contains("山风吹过剑冢"))
    }

    /** The page's colour at its corner, as the screen shows it. */
    private fun ReaderActivity.pageColour(): Int {
        // The view is drawn into an ARGB_8888 bitmap of its own size. Pixel (1,1) is read as the
        // page background.
        val bitmap = android.graphics.Bitmap.createBitmap(mPageView.width, mPageView.height, android.graphics.Bitmap.Config.ARGB_8888)
        mPageView.draw(android.graphics.Canvas(bitmap))
        return bitmap.getPixel(1, 1)
    }

    @Test
    fun theNightSwitchColoursTheOpenPageAtOnceInBothModes() {
        val reader = open { withString("book_id", "1002") }
        reader.showMenu()
        val label = reader.findViewById<TextView>(R.id.tv_skin_switch)
        // The switch's label names the mode it would switch to, so it flips between the two texts
        // on each click.
        assertEquals("夜间", label.text.toString())
        reader.findViewById<View>(R.id.ll_skin_switch).performClick()
        idle()
        assertEquals("日间", label.text.toString())
        // The open page must redraw in the night background at once, and it must stay night after
        // switching to scroll mode.
        assertEquals(PageStyle.NIGHT.bgColor, reader.pageColour())
        reader.choosePageMode(PageMode.SCROLL)
        assertEquals(PageStyle.NIGHT.bgColor, reader.pageColour())
        reader.showMenu()
        reader.findViewById<View>(R.id.ll_skin_switch).performClick()
        idle()
        assertEquals("夜间", label.text.toString())
        // Turning night mode off returns to the background of the first PageStyle.
        assertEquals(PageStyle.values()[0].bgColor, reader.pageColour())
    }

    @Test
    fun anOnlineFontIsDownloadedFromTheSheetAndThenSetsThePage() {
        val reader = open { withString("book_id", "1002") }
        reader.showMenu()
        reader.findViewById<View>(R.id.ll_setting).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ReaderBottomMenuDialog
        val fonts = sheet.findViewById<RecyclerView>(R.id.rv_font)
        // Four fonts are listed, and the online one is at position 3.
        await { fonts.adapter?.itemCount == 4 }
        fonts.scrollToPosition(3) // the list scrolls in the sheet
        idle()
        val row = fonts.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals("DejaVu Sans Mono Oblique", row.findViewById<TextView>(R.id.tv_title).text.toString())
        val submit = row.findViewById<TextView>(R.id.tv_submit)
        assertEquals("下载", submit.text.toString())
        submit.performClick()
        // The button shows the download text until the file arrives, and then the use text.
        await { submit.text.toString() == "使用" }
        // The typeface is captured after the download and before use is clicked. This shows that
        // choosing the font, not downloading it, changes the paint.
        val plain = reader.view.pageLoader.textPaint.typeface
        submit.performClick()
        // 101 is the id of the downloaded font.
        assertEquals(101, ReadSettingManager.getInstance().readFont.id)
        assertTrue(reader.view.pageLoader.textPaint.typeface != plain)
    }

    @Test
    fun opensAtTheSavedPositionWithTheChapterPagedAndKeepsTheRecords() {
        // A saved record at chapter 1, page 0 makes the reader open on the second chapter.
        BookShelfDb.instance.saveRecordV2(BookReadRecordV2().apply { bookId = "1001"; chapter = 1; pagePos = 0 })
        val reader = open { withLong("book_id", 1001L) }
        val loader = reader.view.pageLoader
        assertEquals("1001", reader.mBookId)
        assertEquals(3, loader.chapters.size)
        assertEquals(1, loader.chapterPos)
        assertEquals("第二章 剑意", loader.curPage!!.title)
        assertTrue(loader.curPage!!.hasContent())
        // A minute of reading is counted; leaving saves the last book and the record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(Global.getInstance().get(ReaderInfo::class.java)!!.totalReadTime > 0)
        // Pausing stores the last book in MMKV as a Base64 (NO_WRAP) string of a parcelled
        // LastReadBook, which is decoded here the same way.
        controller!!.pause()
        val saved = Base64.decode(MMKV.defaultMMKV().decodeString("last_read_book"), Base64.NO_WRAP)
        // The bytes are unmarshalled, and the parcel is rewound to position 0 before CREATOR reads
        // it.
        val last = Parcel.obtain().run { unmarshall(saved, 0, saved.size); setDataPosition(0); LastReadBook.CREATOR.createFromParcel(this) }
        assertEquals("1001", last.collBook.bookId)
        assertEquals(1, last.chapterPos)
        assertEquals("1001", BookShelfDb.getReadRecord("1001")!!.bookId)

        // A string book_id opens its book just as a long one does.
        val byString = open { withString("book_id", "1002") }
        assertEquals("1002", byString.mBookId)
        assertEquals("第一章 辞退", byString.view.pageLoader.curPage!!.title)
    }

    @Test
    fun turnsPagesByTouchAndKeys() {
        val reader = open { withString("book_id", "1002") }
        val loader = reader.view.pageLoader
        reader.tap(0.9f)
        reader.ready()
        assertEquals(1, loader.chapterPos)
        reader.tap(0.1f)
        reader.ready()
        assertEquals(0, loader.chapterPos)
        // Volume down turns forward and volume up turns back, like the right and left taps.
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        reader.ready()
        assertEquals(1, loader.chapterPos)
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(0, loader.chapterPos)
    }

    @Test
    fun menusShowAndHideAndChaptersMoveBySeekPrevNextAndTheCatalogue() {
        val reader = open { withLong("book_id", 1003L) }
        val loader = reader.view.pageLoader
        reader.showMenu()
        assertEquals(View.VISIBLE, reader.mLlBottomMenu.visibility)
        assertEquals(View.VISIBLE, reader.topMenuCard.visibility)
        assertEquals(View.VISIBLE, reader.addBookshelfCard.visibility)
        // While the menu is shown, the reader leaves full screen.
        assertTrue(reader.view.isFullScreen.not())
        // Shown before the bars were ever hidden, the menu leaves the bars' flags as they were.
        assertEquals(0, reader.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        reader.findViewById<View>(R.id.tv_next_chapter).performClick()
        reader.ready()
        assertEquals(1, loader.chapterPos)
        reader.findViewById<View>(R.id.tv_pre_chapter).performClick()
        assertEquals(0, loader.chapterPos)
        // Setting progress does not call onStopTrackingTouch, so the test calls it directly to
        // make the jump to chapter 2 happen.
        reader.chapterSeekBar.progress = 2
        reader.view.onStopTrackingTouch(reader.chapterSeekBar)
        reader.ready()
        assertEquals(2, loader.chapterPos)

        reader.findViewById<View>(R.id.ll_catelog).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The drawer slides in as it is drawn; its catalogue panel is up.
        assertEquals(View.VISIBLE, reader.catalogDrawerView.visibility)
        // Opening the catalogue hides the bottom menu.
        assertEquals(View.GONE, reader.mLlBottomMenu.visibility)
        val list = reader.catalogDrawerView.findViewById<RecyclerView>(R.id.rv_catelog)
        await { list.adapter?.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 600, 1200)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        reader.ready()
        assertEquals(0, loader.chapterPos)

        // Back closes the first-read guide first, then the menu, before it would leave.
        reader.showMenu()
        // The first back press leaves the menu up. The second hides it, and the activity stays
        // open and returns to full screen.
        reader.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, reader.mLlBottomMenu.visibility)
        reader.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, reader.mLlBottomMenu.visibility)
        assertFalse(reader.isFinishing)
        assertTrue(reader.view.isFullScreen)
    }

    @Test
    fun bookmarksAreAddedListedJumpedToAndRemoved() {
        val reader = open { withLong("book_id", 1004L) }
        reader.showMenu()
        reader.findViewById<View>(R.id.tv_next_chapter).performClick()
        reader.ready()
        // Child 0 of the menu button's popup adds a bookmark for the current page. The bookmark is
        // stored in BookShelfDb with the chapter's title and position.
        reader.menuButton.performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        ((popup.contentView as ViewGroup).getChildAt(0)).performClick()
        val marks = BookShelfDb.getBookmarks("1004")
        assertEquals(1, marks.size)
        assertEquals(reader.view.pageLoader.chapters[1].title, marks[0].title)
        assertEquals(1, marks[0].chapterPos)

        // Moving to chapter 0 first means the bookmark jump shows up as a change to chapter 1.
        reader.view.pageLoader.skipToChapter(0)
        val fragment = ReaderBookmarkFragment()
        // The bookmark fragment is added straight into the drawer container. Setting
        // userVisibleHint stands for a pager showing it, after which the list fills.
        reader.supportFragmentManager.beginTransaction().add(R.id.fl_drawer_container, fragment).commitNow()
        @Suppress("DEPRECATION")
        fragment.userVisibleHint = true // as a pager shows its page
        idle()
        val list = fragment.rootView.findViewById<RecyclerView>(R.id.rv_bookmark)
        await { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 600, 1200)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Tapping the row's body jumps to the bookmark. The delete button then removes it from the
        // database and from the list.
        row.findViewById<View>(R.id.rl_container).performClick()
        reader.ready()
        assertEquals(1, reader.view.pageLoader.chapterPos)
        row.findViewById<View>(R.id.ib_delete).performClick()
        assertTrue(BookShelfDb.getBookmarks("1004").isEmpty())
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun theSettingsSheetChangesTheTextSizeAndTheBookGoesOnTheShelf() {
        val reader = open { withLong("book_id", 1005L) }
        val loader = reader.view.pageLoader
        reader.showMenu()
        reader.findViewById<View>(R.id.ll_setting).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ReaderBottomMenuDialog
        // A bottom sheet: the screen's width, at the bottom.
        idle()
        // Matching the reader's width and bottom gravity shows the sheet spans the screen and sits
        // at the bottom.
        assertEquals(reader.window.decorView.width, sheet.window!!.decorView.width)
        assertEquals(android.view.Gravity.BOTTOM, sheet.window!!.attributes.gravity and android.view.Gravity.VERTICAL_GRAVITY_MASK)
        val size = ReadSettingManager.getInstance().textSize
        val lineHeight = loader.lineHeight
        // The size label holds an integer. One tap on the bigger button raises it by one and also
        // raises the stored size and the loader's line height, while the page stays finished.
        val sizeText = sheet.findViewById<TextView>(R.id.tv_setting_textsize).text.toString().toInt()
        sheet.findViewById<View>(R.id.tv_setting_big).performClick()
        assertTrue(ReadSettingManager.getInstance().textSize > size)
        assertEquals(sizeText + 1, sheet.findViewById<TextView>(R.id.tv_setting_textsize).text.toString().toInt())
        assertTrue(loader.lineHeight > lineHeight)
        assertEquals(PageLoader.STATUS_FINISH, loader.pageStatus)
        // Dragging the brightness bar: the window follows at once.
        val bar = sheet.findViewById<android.widget.SeekBar>(R.id.sb_brightness)
        // The listener is called as a user drag would call it. Brightness 102 is saved, and the
        // window's screenBrightness becomes 102/255 = 0.4.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 102, true)
        assertEquals(102, ReadSettingManager.getInstance().brightness)
        assertEquals(0.4f, reader.window.attributes.screenBrightness, 0.001f)
        sheet.dismiss()
        // The text size is restored because ReadSettingManager keeps it after this test ends.
        ReadSettingManager.getInstance().textSize = size

        assertFalse(BookShelfDb.instance.isCollected("1005"))
        reader.showMenu()
        reader.addBookshelfCard.performClick()
        assertTrue(BookShelfDb.instance.isCollected("1005"))
    }

    @Test
    fun aLockedChapterShowsTheUnlockDialogAndStaysLockedWithoutTheReward() {
        // The served config (asked for at the app's start) keeps two chapters free and locks the rest.
        await { AppConfig.getAppConfig().isAutoBuy }
        val reader = open { withLong("book_id", 1006L) }
        val db = ReaderDatabase.getInstance(reader)
        // The first right tap lands on a free chapter. After 300ms of looper time, no unlock
        // dialog has appeared.
        reader.tap(0.9f)
        reader.ready()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertFalse(ShadowDialog.getLatestDialog() is ChapterUnlockDialog)
        reader.tap(0.9f)
        reader.ready()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val dialog = ShadowDialog.getLatestDialog() as ChapterUnlockDialog
        assertTrue(dialog.isShowing)
        var unlocked = true
        // The answer comes through a callback, and unlocked starts true, so the assert passes only
        // if the callback reported false.
        db.queryChapterUnlock("1006", 2) { unlocked = it }
        assertFalse(unlocked)
        // Watching: the ad stand-in loads nothing, the dialog says so and the chapter stays locked.
        val watch = ArrayList<View>()
        // The watch button is found by its string resource text inside the dialog's window.
        dialog.window!!.decorView.findViewsWithText(watch, reader.getString(R.string.reader_unlock_watch), View.FIND_VIEWS_WITH_TEXT)
        watch.single().performClick()
        await { ShadowToast.getTextOfLatestToast() == reader.getString(R.string.reader_ad_failed) }
        db.queryChapterUnlock("1006", 2) { unlocked = it }
        assertFalse(unlocked)
        // Closing leaves it locked, and the next page change asks again.
        dialog.cancel()
        reader.tap(0.1f)
        reader.tap(0.9f)
        reader.ready()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val again = ShadowDialog.getLatestDialog() as ChapterUnlockDialog
        assertTrue(again !== dialog && again.isShowing)
        db.queryChapterUnlock("1006", 2) { unlocked = it }
        assertFalse(unlocked)
    }
}

package com.lanlatra.novel.modules.reader.ui

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.core.preview.loader.ImageCache
import app.reader.time.BookShelfDb
import app.ads.AdData
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonParser
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.bean.AppConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration
import start.FreshProcess

/** The comic reader's jobs, from the app's start through /reader/detail against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ReaderComicActivityTest {

    /**
     * idle() runs only the main-looper tasks already due; delayed tasks need idleFor, which moves
     * the looper clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 s of wall time and drains the main looper between checks, so that results
     * posted back from network or database threads get run. The final assert fails the test if
     * done never turns true.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun nextStarted(): Intent {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = null
        // Reading nextStartedActivity takes the Intent off the queue. It is therefore kept in
        // intent, and that check comes first so a later poll cannot pop and lose another one.
        await { intent != null || shadowOf(app).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** The comic reader last opened. */
    private lateinit var comicController: ActivityController<ReaderComicActivity>

    /** Opens the book through /reader/detail; the reader hands a comic on to the comic reader. */
    private fun open(extras: Postcard.() -> Unit) =
        reader { ARouter.getInstance().build("/reader/detail").apply(extras).navigation(RuntimeEnvironment.getApplication()) }

    /** Follows [start] to the reader (/reader/detail), which hands a comic on to the comic reader. */
    private fun reader(start: () -> Unit): ReaderComicActivity {
        start()
        // The first started Intent is the /reader/detail one. The reader built from it must hand
        // on to the comic reader and finish, which the next checks hold.
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, nextStarted()).setup().get()
        val intent = nextStarted()
        assertEquals(ReaderComicActivity::class.java.name, intent.component?.className)
        assertTrue(reader.isFinishing)
        // Kept so a test can drive the comic reader's lifecycle, e.g. destroy it to make it save
        // its record.
        comicController = Robolectric.buildActivity(ReaderComicActivity::class.java, intent).setup()
        val comic = comicController.get()
        // chapterList is filled after setup, off the main thread, so nothing reads pages before it
        // is set.
        await { comic.chapterList != null }
        return comic
    }

    private fun images(id: Int): List<String> {
        // The path is relative to the test run's working directory. The result lists chapters in
        // file order, each with its images in order, which is the order the reader must show.
        val comic = JsonParser.parseReader(File("stubs/server/data.json").reader()).asJsonObject
            .getAsJsonArray("comics").map { it.asJsonObject }.first { it.get("id").asInt == id }
        return comic.getAsJsonArray("chapters").flatMap { c -> c.asJsonObject.getAsJsonArray("images").map { it.asString } }
    }

    private fun pages(activity: ReaderComicActivity) = activity.comicAdapter.items.map { it as BookChapterBean }

    /** The page images' addresses on the server (without its host). */
    private fun paths(activity: ReaderComicActivity) = pages(activity).map { it.image!!.replaceFirst(Regex("^http://[^/]+"), "") }

    @Test
    fun aComicOpenedFromReaderDetailShowsItsPageImagesInOrder() {
        val activity = open { withString("book_id", "2001") }
        idle()
        assertEquals(images(2001), paths(activity))
        // The indicator counts the pages of the last page in sight within its chapter, from 1.
        val shown = pages(activity)[activity.comicAdapter.getLastVisiblePosition()]
        // Each chapter of book 2001 has three pages, hence the fixed total of 3.
        assertEquals("${shown.pageIndex + 1} / 3", activity.indicatorText.text.toString())
    }

    @Test
    fun theAdPageFollowsEachChapterOnlyWhenTheConfigTurnsAdsOn() {
        var done = false
        AppConfig.requestAppConfig { done = true }
        // Waits for both the callback and the served flag, so the reader opened next already sees
        // ads on.
        await { done && AppConfig.getAppConfig().isAdEnabled }
        val activity = open { withString("book_id", "2002") }
        val ads = activity.chapterList!!.map { it.adData is AdData }
        // Book 2002 has two chapters of two pages each, and one ad entry closes each chapter.
        assertEquals(listOf(false, false, true, false, false, true), ads)
    }

    @Test
    fun theChapterWindowGrowsAroundTheChapterOpened() {
        val activity = open { withString("book_id", "2001"); withInt("book_chapter_pos", 1) }
        // First the window from the chapter's first page, then the pages before it half a second later.
        assertEquals(images(2001).drop(3), paths(activity))
        // 600 ms moves the paused looper clock past the half-second delay; plain idle() would not
        // run it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(images(2001), paths(activity))
        // The catalogue's jump goes to the chapter's first page and tells the catalogue.
        var selected = -1
        activity.setChapterSelectListener { selected = it }
        activity.jumpToChapter(0, true)
        assertEquals(0, selected)
        // Page 0 is chapter 0's first page only because the window has grown to include that
        // chapter.
        assertEquals(0, activity.currentPage)
    }

    @Test
    fun theHorizontalIndicatorCountsFromOneAndTheOriginProgressShowsItsPercentage() {
        val activity = open { withString("book_id", "2003") }
        idle()
        activity.findViewById<View>(R.id.tv_comic_mode).performClick()
        // The horizontal indicator is the 0-based index plus one, over three.
        assertEquals("${activity.currentChapterIndex + 1} / 3", activity.indicatorText.text.toString())
        activity.viewPager.currentItem = 0
        idle()
        assertEquals("1 / 3", activity.indicatorText.text.toString())
        // Message 2 (origin image progress) for the current page shows "<n> %"; message 3 hides it.
        val bundle = Bundle().apply { putString("url", activity.chapters!![0].originUrl); putInt("progress", 37) }
        activity.chapterPagerAdapter!!.sendMessage(activity.chapterPagerAdapter!!.obtainMessage(2, bundle))
        idle()
        assertEquals("37 %", activity.progressButton.text.toString())
        activity.chapterPagerAdapter!!.sendEmptyMessage(3)
        idle()
        assertEquals("", activity.progressButton.text.toString())
    }

    @Test
    fun theDownloadWaitsForTheRewardVideoAndShowsItsProgress() {
        // The download asks for a reward video only while isDownloadNeedAd is on, so the config
        // must arrive before the tap.
        await { AppConfig.getAppConfig().isDownloadNeedAd } // the served config, asked for at the app's start
        val activity = open { withString("book_id", "2002") }
        val status = activity.findViewById<TextView>(R.id.tv_download_status)
        val texts = ArrayList<String>()
        // Every text the status view takes is recorded, so the full message sequence is checked
        // and not just the last one.
        status.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { texts.add(s.toString()) }
        })
        // 缓存 asks for the reward video first; the ad stand-in loads none, so nothing is cached.
        activity.findViewById<android.view.View>(R.id.tv_comic_download).performClick()
        val gate = ShadowDialog.getLatestDialog()
        assertEquals("缓存漫画需要观看视频,是否观看", gate.findViewById<TextView>(R.id.tv_title).text.toString())
        gate.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        await { ShadowToast.getTextOfLatestToast() == "获取广告失败" }
        // When the video fails, no download is registered and the status text never changes.
        assertNull(DownloadManager.getDownload("2002"))
        assertTrue(texts.isEmpty())
        // What the reward starts (here the test's own call): the reader shows the download's progress.
        DownloadManager.download(true, activity, activity.collBook, 0) {}
        // Both conditions are needed: the final text may be set after the count reaches end.
        await { DownloadManager.getDownload("2002")?.let { it.current >= it.end } == true && texts.lastOrNull() == "缓存完成" }
        // There is one message per chapter, "(n/2)" over the book's two chapters, then the
        // completion text.
        assertEquals(listOf("正在缓存：第1话 开张 (1/2)", "正在缓存：第2话 新茶 (2/2)", "缓存完成"), texts)
        assertNull(DownloadManager.currentDownload())
    }

    @Test
    fun theCatalogueListsTheChaptersARowJumpsAndBackClosesItFirst() {
        val activity = open { withString("book_id", "2001") }
        val button = activity.findViewById<View>(R.id.tv_comic_catalog)
        val catalogue = activity.findViewById<View>(R.id.vp_comic_catalog)
        button.performClick()
        var list: RecyclerView? = null
        // The list is looked up on every poll because it may not exist yet. Two rows means book
        // 2001's two chapters.
        await { list = activity.findViewById(R.id.rv_catelog); list?.adapter?.itemCount == 2 }
        // A second tap closes it.
        button.performClick()
        assertEquals(View.GONE, catalogue.visibility)
        // A row opens its chapter and closes the catalogue.
        button.performClick()
        // Lets the reopened catalogue bind its rows; until then findViewHolderForAdapterPosition
        // returns null.
        idle()
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(1, activity.currentChapterPos)
        assertEquals("第2话 启动", pages(activity)[activity.currentPage].title)
        assertEquals(View.GONE, catalogue.visibility)
        // Back closes an open catalogue before it leaves the reader.
        button.performClick()
        activity.onBackPressed()
        assertEquals(View.GONE, catalogue.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCatalogueOrderToggleReversesTheRowsWhichStillOpenTheirChapters() {
        val activity = open { withString("book_id", "2001") }
        activity.findViewById<View>(R.id.tv_comic_catalog).performClick()
        var list: RecyclerView? = null
        await { list = activity.findViewById(R.id.rv_catelog); list?.adapter?.itemCount == 2 }
        activity.findViewById<View>(R.id.tb_order).performClick()
        idle()
        // The rows are read after the toggle and idle, so they are in reversed order.
        val rows = (0 until 2).map { list!!.findViewHolderForAdapterPosition(it)!!.itemView }
        val names = rows.map { it.findViewById<TextView>(R.id.tv_chapter_name) }
        assertEquals(listOf("第2话 启动", "第1话 废品站"), names.map { it.text.toString() })
        // The mark sits on the row of the chapter being read, now the last.
        assertEquals(listOf(false, true), names.map { it.isSelected })
        // Reversed row 0 is the second chapter, so the click must map the position back to chapter
        // index 1.
        rows[0].performClick()
        assertEquals("第2话 启动", pages(activity)[activity.currentPage].title)
    }

    @Test
    fun theOriginButtonDownloadsThePagesOriginImageAndShowsIt() {
        // A Glide of this test's own, whose image cache holds only what this test loads.
        com.bumptech.glide.Glide.tearDown()
        val activity = open { withString("book_id", "2003") }
        idle()
        // The last page, which the vertical reader has not loaded, is shown from the smaller image the chapter list gives.
        val index = activity.chapterList!!.size - 1
        // Set before the mode switch so the horizontal view opens on that page.
        activity.currentPage = index
        val page = activity.chapterList!![index].imageInfo!!
        activity.findViewById<View>(R.id.tv_comic_mode).performClick()
        idle()
        // The button shows because that page's origin image is not yet cached.
        assertEquals(View.VISIBLE, activity.showOriginImageContainer.visibility)
        val texts = ArrayList<String>()
        activity.progressButton.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) { texts.add(s.toString()) }
        })
        activity.progressButton.performClick()
        await { activity.showOriginImageContainer.visibility == View.GONE }
        // "0 %" from the press, "" once the origin image is in.
        assertEquals(listOf("0 %", ""), listOf(texts.first(), texts.last()))
        // The cache file must match the server's origin image byte for byte.
        assertArrayEquals(URL(page.originUrl).readBytes(), ImageCache.getCacheFile(activity, page.originUrl)!!.readBytes())
        // Cached, the page offers it no more.
        activity.viewPager.currentItem = 0
        activity.viewPager.currentItem = index
        idle()
        assertEquals(View.GONE, activity.showOriginImageContainer.visibility)
    }

    @Test
    fun aCachedComicChapterHoldsItsPageImagesAndTheReaderShowsThemFromThere() {
        var done = false
        DownloadManager.download(false, null, CollBookBean().apply { bookId = "2002" }, 0) { done = true }
        await { done }
        val activity = open { withString("book_id", "2002") }
        // With the chapter cached, each page's image is a local file path rather than a URL.
        val files = pages(activity).map { File(it.image!!) }
        assertEquals(images(2002).size, files.size)
        // Each file matches, in order, the bytes the server serves for that page's path.
        images(2002).zip(files).forEach { (path, file) -> assertArrayEquals(URL(FreshProcess.server.baseUrl + path).readBytes(), file.readBytes()) }
    }

    @Test
    fun readingAComicKeepsItsRecord() {
        val activity = open {
            withString("book_id", "2001"); withInt("book_chapter_pos", 1)
            // The coll_book title is what the record stores as bookName.
            withParcelable("coll_book", CollBookBean().apply { bookId = "2001"; title = "机甲少年" })
        }
        // A lambda, so every call reads the record from the database again.
        val record = { BookShelfDb.instance.getReadRecord("2001")!! }
        val page = pages(activity)[activity.currentPage].pageIndex
        assertEquals(listOf("机甲少年", 1, page, "第2话 启动"), record().let { listOf(it.bookName, it.chapterIndex, it.readPosition, it.readChapterName) })
        // The catalogue's jump to the first chapter (in the window once it has grown) moves it there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        activity.jumpToChapter(0, true)
        assertEquals(0, record().chapterIndex)
        // The jump updates the book's one record instead of adding a second.
        assertEquals(1, BookShelfDb.instance.getReadRecords().size)
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone on which a page and a half shows
    fun openedWithTheBookAloneTheReaderShowsTheRecordedPageLastOnScreenAndKeepsIt() {
        // The detail's 开始阅读 hands the reader the book alone; the recorded page shows as the last on screen, where
        // the record read it, while its images load and the chapters before it come in; leaving keeps the record.
        fun reopen(drag: Boolean = false): List<Any> {
            // Starting from the detail gives the reader the book id only, with no chapter
            // position.
            val detail = DetailTestSupport.launch<BookDetailActivity>(DetailTestSupport.started(
                ARouter.getInstance().build("/bookstore/book_detail").withString("book_id", "2001")))
            await { detail.tvStartReader.isEnabled }
            // 开始阅读 as a reader taps it: again while the detail says that it waits for its chapters.
            var tapped = false
            // await checks done once more in its final assert; tapped stops that check from
            // tapping a second time. Each tap clears toasts first, so a waiting toast is told
            // apart from an earlier one.
            val activity = reader { await { tapped || run {
                ShadowToast.reset()
                detail.tvStartReader.performClick()
                idle()
                !ShadowToast.showedToast("请等待章节加载完成")
            }.also { tapped = it } } }
            val list = activity.comicRecyclerView
            await {
                // Each poll moves the looper clock by 100 ms so delayed loads run. It stops when
                // all six pages are in and every child's image has a height, so the layout is
                // final before the last visible position is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                activity.comicAdapter.itemCount == 6 && (0 until list.childCount).all {
                    (list.getChildAt(it).findViewById<android.widget.ImageView>(R.id.iv_content).drawable?.intrinsicHeight ?: 0) > 0 }
            }
            if (drag) {
                // The reader's own scroll hands the record back to the last page on screen.
                val time = android.os.SystemClock.uptimeMillis()
                // A 400 px upward drag goes through the list's own touch handling, which is what
                // hands the record on.
                listOf(android.view.MotionEvent.ACTION_DOWN to 700f, android.view.MotionEvent.ACTION_MOVE to 500f, android.view.MotionEvent.ACTION_MOVE to 300f)
                    .forEach { (action, y) -> list.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, 100f, y, 0)) }
                idle()
            }
            val last = pages(activity)[(list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()]
            // Destroying runs the reader's save path; the record is read after it.
            comicController.pause().stop().destroy()
            val record = BookShelfDb.instance.loadRecordV2("2001")!!
            return listOf(last.chapterIndex, last.pageIndex, activity.indicatorText.text.toString(), record.chapter!!, record.pagePos!!)
        }
        BookShelfDb.instance.saveRecordV2(BookReadRecordV2().apply { bookId = "2001"; chapter = 0; pagePos = 2 })
        // Page 2 of chapter 0 is the third page, so "3 / 3". A second run shows that reopening
        // does not move the record.
        assertEquals(listOf(0, 2, "3 / 3", 0, 2), reopen())
        assertEquals(listOf(0, 2, "3 / 3", 0, 2), reopen())
        // Leaving it keeps the chapter, where the history reads it.
        assertEquals(0, BookShelfDb.instance.getReadRecord("2001")!!.chapterIndex)
        BookShelfDb.instance.saveRecordV2(BookReadRecordV2().apply { bookId = "2001"; chapter = 1; pagePos = 1 })
        // Page 1 is the second page, so "2 / 3".
        assertEquals(listOf(1, 1, "2 / 3", 1, 1), reopen())
        // The drag makes page 2 the last one on screen, and the record follows it.
        assertEquals(listOf(1, 2, "3 / 3", 1, 2), reopen(drag = true))
    }
}

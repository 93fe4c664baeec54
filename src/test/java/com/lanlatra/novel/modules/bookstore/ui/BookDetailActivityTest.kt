/*
 * Drives the book detail screen under Robolectric and checks what the server replacement's data
 * puts on the header, the catalogue tab, the detail tab and the bottom buttons. Each test opens
 * the screen through the ARouter route with a book id, using open. open navigates, takes the
 * started intent from DetailTestSupport, launches the activity and waits for it to be ready. Taps
 * that start another screen are checked by pulling the next started intent. Shelf and download
 * state are set or read through BookShelfDb and DownloadManager.
 */
package com.lanlatra.novel.modules.bookstore.ui

import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.await
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.launch
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.rows
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.started
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.texts
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The book detail screen from the app's routes, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class BookDetailActivityTest {

    /**
     * Accepts the id as either type so one helper covers both extras. A Long goes in with withLong
     * and anything else as its toString. For example, " 1003 " stays a String with its spaces, and
     * the activity must still read it.
     */
    private fun open(id: Any): BookDetailActivity {
        val postcard = ARouter.getInstance().build("/bookstore/book_detail")
        if (id is Long) postcard.withLong("book_id", id) else postcard.withString("book_id", id.toString())
        val activity = launch<BookDetailActivity>(started(postcard))
        // await idles the main looper until both conditions hold and fails after ten seconds. The
        // test treats an enabled start-reading button as the sign that the detail has loaded, so
        // the header asserts do not run before the data arrives.
        await { activity.pagerAdapter.catalogFragment.view != null && activity.tvStartReader.isEnabled }
        return activity
    }

    /**
     * The same book data must arrive whether the route carries the id as a Long extra or as a
     * String one.
     */
    @Test
    fun detailHeaderFromTheServerWithTheIdAsLongOrString() {
        val activity = open(1001L)
        assertEquals("星河剑主", activity.tvTitle.text.toString())
        assertEquals("林间客", activity.tvAuthor.text.toString())
        assertTrue(activity.tvCategories.text.startsWith("玄幻·"))
        assertEquals("9.2分", activity.tvScore.text.toString())
        assertEquals("5.8万人气", activity.tvReadCount.text.toString())
        // getMark returns a float, so it is compared with a 0.01 tolerance.
        assertEquals(4.6f, activity.ratingView.getMark(), 0.01f)

        // Search hands the id over as a String (with spaces it is still read).
        assertEquals("长安夜行录", open(" 1003 ").tvTitle.text.toString())
    }

    @Test
    fun catalogueTabTogglesOrderAndOpensTheReaderAtTheChapter() {
        val activity = open(1001L)
        // Page 1 is the catalogue tab. The wait on the order toggle being enabled comes before any
        // row is read.
        activity.viewPager.currentItem = 1
        val catalog = activity.pagerAdapter.catalogFragment
        await { catalog.view!!.findViewById<ToggleButton>(R.id.tb_order).isEnabled }
        val list = catalog.view!!.findViewById<RecyclerView>(R.id.rv_catelog)
        // rows measures and lays the RecyclerView out at 1080 by up to 4000 pixels so that its
        // children exist. In the default order the first row is the first chapter, and the count
        // label says three chapters.
        assertEquals("第一章 断剑", rows(list)[0].findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("共3章", catalog.view!!.findViewById<TextView>(R.id.tv_chapter_num).text.toString())

        // Toggling the order reverses the list, so the first row becomes LAST_CHAPTER. Clicking it
        // starts the reader at position 2, which is the third chapter counted from 0 in the
        // original order.
        catalog.view!!.findViewById<ToggleButton>(R.id.tb_order).performClick()
        val first = rows(list)[0]
        assertEquals(LAST_CHAPTER, first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.performClick()
        val reader = DetailTestSupport.nextStarted()
        assertEquals(1001L, reader.getLongExtra("book_id", 0))
        assertEquals(2, reader.getIntExtra("book_chapter_pos", -1))
    }

    @Test
    fun startReadingShelfAndTheTranRoute() {
        // Covers three paths in turn: starting to read, adding and removing the shelf entry with
        // the button label following the state, and then the tran route.
        val activity = open(1001L)
        activity.tvStartReader.performClick()
        val reader = DetailTestSupport.nextStarted()
        assertEquals(1001L, reader.getLongExtra("book_id", 0))
        // The reader gets the id twice: as a Long extra, and inside the parcelled CollBookBean as
        // the String "1001".
        assertEquals("1001", reader.getParcelableExtra<CollBookBean>("coll_book")!!.bookId)

        // The book must not be on the shelf at the start. Each click toggles both the BookShelfDb
        // entry and the button text.
        assertFalse(BookShelfDb.instance.isCollected("1001"))
        activity.tvAddBookshelf.performClick()
        assertTrue(BookShelfDb.instance.isCollected("1001"))
        assertEquals("移出书架", activity.tvAddBookshelf.text.toString())
        activity.tvAddBookshelf.performClick()
        assertFalse(BookShelfDb.instance.isCollected("1001"))
        assertEquals("加入书架", activity.tvAddBookshelf.text.toString())

        // The tran route only loads the book, then hands it to the reader and closes.
        val tran = launch<BookDetailActivity>(started(ARouter.getInstance().build("/bookstore/book_detail_tran").withLong("book_id", 1002L)))
        // The tran route is waited on by its finishing, not by open's conditions. The reader it
        // starts gets the id as a String extra, unlike the Long extra from the detail screen.
        await { tran.isFinishing }
        val direct = DetailTestSupport.nextStarted()
        assertEquals("1002", direct.getStringExtra("book_id"))
    }

    @Test
    fun detailTabShowsCommentsRecommendationsAndReloadsOnLogin() {
        val activity = open(1001L)
        val tab = activity.pagerAdapter.detailFragment.view!!
        // Waits until both adapters reach the counts from the server data: two comments and five
        // recommendations.
        await { tab.findViewById<RecyclerView>(R.id.rv_comment).adapter!!.itemCount == 2 && tab.findViewById<RecyclerView>(R.id.rv_recommend).adapter!!.itemCount == 5 }
        assertTrue(texts(tab).contains("少年林舟在废弃剑冢中拾得一柄断剑，从此踏上以剑问天的道路。"))
        assertEquals("（2条）", tab.findViewById<TextView>(R.id.tv_comment_number).text.toString())
        // The author's other work (长安夜行录), without this book.
        val author = tab.findViewById<RecyclerView>(R.id.rv_book_detail_author_comment)
        // Only one row remains, because the book being shown is left out of the author's list.
        assertEquals(1, author.adapter!!.itemCount)
        assertEquals("轻点评分", tab.findViewById<TextView>(R.id.tv_star_label).text.toString())
    }

    @Test
    fun loggingInFromTheDetailReloadsItForTheUser() {
        val activity = open(1001L)
        val tab = activity.pagerAdapter.detailFragment.view!!
        // The label must first read as it does for a user who has not rated. That way the later
        // change can only come from the reload after login.
        await { tab.findViewById<TextView>(R.id.tv_star_label).text.toString() == "轻点评分" }
        // A stranger's tap on publish opens the login screen; logging in there reloads the detail.
        activity.findViewById<android.view.View>(R.id.id_activity_publish).performClick()
        // Robolectric does not create the activities that get started, so the login screen is
        // built here from its intent.
        val login = launch<android.app.Activity>(DetailTestSupport.nextStarted())
        login.findViewById<android.widget.EditText>(com.lanlatra.basic.R.id.et_account).setText("reader01")
        login.findViewById<android.widget.EditText>(com.lanlatra.basic.R.id.et_password).setText("123456")
        login.findViewById<TextView>(com.lanlatra.basic.R.id.tv_login).performClick()
        await { login.isFinishing }
        // The reload is seen when the star label ends with "已点评" for the logged-in user.
        await { tab.findViewById<TextView>(R.id.tv_star_label).text.endsWith("已点评") }
    }

    @Test
    fun anotherBooksDownloadLeavesTheDownloadButtonEnabled() {
        // A download finished for a different book (1002) must leave this screen's download button
        // enabled. The callback flag is awaited so the check runs after completion.
        val activity = open(1001L)
        var done = false
        DownloadManager.download(false, null, CollBookBean().apply { bookId = "1002" }, 0) { done = true }
        await { done }
        assertTrue(activity.tvDownload.isEnabled)
    }

    @Test
    fun aBookAlreadyDownloadedOpensWithTheDownloadButtonDisabled() {
        var done = false
        // Here book 1003 finishes downloading before its screen opens, so the button starts
        // disabled.
        DownloadManager.download(false, null, CollBookBean().apply { bookId = "1003" }, 0) { done = true }
        await { done }
        assertFalse(open(1003L).tvDownload.isEnabled)
    }

    companion object {
        /**
         * Title of the catalogue's last chapter, which is the first row once the order is
         * reversed.
         */
        const val LAST_CHAPTER = "第三章 出山"
    }
}

/*
 * Runs the bookshelf tab inside MainActivity, opened on tab 1 through UserScreens.mainTab. Every
 * test that expects books stores them with ShelfTests.book before calling start(). Helpers read
 * the adapter's items as titles, find laid-out rows by their first text, and pick items from the
 * more menu's dialog, with idle() after each action so posted work runs. The tests cover the order
 * of pinned books and folders, list and grid modes, opening a book, swipe pin and delete, and edit
 * mode with the host's bottom container. The sync tests use ApiModel.api directly to set up or
 * read the account's shelf on the server.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import com.lanlatra.novel.modules.user.UserScreens
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.widget.RvSlideLayout
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.index.ShelfTests.book
import com.lanlatra.novel.modules.index.ShelfTests.db
import com.lanlatra.novel.modules.index.ShelfTests.idle
import com.lanlatra.novel.modules.index.ShelfTests.rows
import com.lanlatra.novel.modules.index.ShelfTests.texts
import com.lanlatra.novel.modules.index.adpater.IndexBookshelfRvAdapter
import com.lanlatra.novel.modules.index.ui.BookDivisionActivity
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ShelfSyncItem
import com.lanlatra.repository.bean.ShelfSyncRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The bookshelf tab hosted in the main screen. */
@RunWith(RobolectricTestRunner::class)
class IndexBookshelfFragmentTest {

    /**
     * Set by start(); reading either before start() throws.
     */
    private lateinit var host: MainActivity
    private lateinit var fragment: IndexBookshelfFragment

    private fun start() {
        host = UserScreens.mainTab(1)
        fragment = host.pagerAdapter.bookshelfFragment
        idle()
    }

    /**
     * Getters look the list up on each use, so they follow the view the fragment has now.
     */
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.rv_bookshelf)
    private val adapter get() = list.adapter as IndexBookshelfRvAdapter
    /**
     * A folder item shows as its name in brackets and a book item as its first book's title; this
     * is the adapter's order, whatever is laid out.
     */
    private fun titles() = adapter.items.map { if (it.isDir) "[${it.dirTitle}]" else it.book[0].title }
    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)
    /**
     * Row 0 of the laid-out rows is the header, so it is dropped; first throws when no row has
     * that title.
     */
    private fun row(title: String) = rows(list).drop(1).first { texts(it).firstOrNull() == title }

    private fun menu(item: Int) {
        view(R.id.iv_multi_menu).performClick()
        // The item is clicked in the latest shown dialog, the one the more button just opened.
        ShadowDialog.getLatestDialog().findViewById<View>(item).performClick()
        idle()
    }

    @Test
    fun shelfListsPinnedFirstGroupsFoldersAndSwitchesToGrid() {
        // Today's ReaderInfo with 25 minutes, published through the observer registry, is what the
        // header's reading-time label shows.
        ObserverRegistry.getInstance().update(ReaderInfo::class.java, ReaderInfo().apply { day = TimeUtils.getTodayTime(); readTime = 25 * 60_000L })
        // As the order below shows, topTime pins a book and a later topTime puts it higher, and
        // dir puts a book into the named folder.
        book("1001", 1); book("1002", 2, topTime = 100); book("1003", 3, topTime = 200)
        book("1004", 4, dir = "Dir"); book("1005", 5, dir = "Dir")
        start()

        // Pinned books first (the last pinned first), then the shelf's order with the folder in its first book's place.
        assertEquals(listOf("Book 1003", "Book 1002", "[Dir]", "Book 1001"), titles())
        val shown = rows(list)
        // Five rows: the header plus four items, the folder counting as one.
        assertEquals(5, shown.size)
        // Row 0 is the header; the first book row draws no line above it, the next ones do.
        assertEquals(View.GONE, shown[1].findViewById<View>(R.id.view_line).visibility)
        assertEquals(View.VISIBLE, shown[2].findViewById<View>(R.id.view_line).visibility)
        // The first pinned row is shown selected, and its pin action offers to unpin.
        assertTrue(shown[1].findViewById<RvSlideLayout>(R.id.RvSlideLayout).contentView.isSelected)
        assertEquals("取消置顶", shown[1].findViewById<TextView>(R.id.tv_top).text.toString())
        // The folder row shows the count of its two books.
        assertEquals("共2本", shown[3].findViewById<TextView>(R.id.tv_chapter_progress).text.toString())
        // The folder row starts at the left like the book rows.
        assertEquals(shown[4].findViewById<View>(R.id.iv_cover).left, (shown[3].findViewById<View>(R.id.ic_cover1).parent.parent as View).left)
        // With books on the shelf the header's empty-shelf refresh hint is hidden.
        assertEquals(View.GONE, shown[0].findViewById<View>(R.id.id_empty_shelf_refresh).visibility)
        assertEquals("今日阅读 25 分钟", (view(R.id.tv_read_time) as TextView).text.toString())
        // The ad slot runs through the ads layer; the stand-in shows no ad.
        assertEquals(View.GONE, view(R.id.fl_tao_dou).visibility)

        // The more menu switches to the 3-column grid, where the header row spans the row, and keeps the mode.
        menu(R.id.tv_menu_mode)
        val grid = list.layoutManager as GridLayoutManager
        assertEquals(3, grid.spanCount)
        // Position 0, the header, spans all 3 columns, and each item takes 1.
        assertEquals(listOf(3, 1, 1, 1, 1), (0..4).map { grid.spanSizeLookup.getSpanSize(it) })
        // The grid choice is saved as 2 under bookshelf_view_mode in the index_config preferences,
        // so the next start can restore it.
        assertEquals(2, host.getSharedPreferences("index_config", Context.MODE_PRIVATE).getInt("bookshelf_view_mode", 0))
        // The view type is the layout id, so book and folder items now use their grid layouts.
        assertEquals(R.layout.item_index_bookshelf_grid, adapter.getItemViewType(1))
        assertEquals(R.layout.item_index_bookshelf_dir_grid, adapter.getItemViewType(3))
    }

    @Test
    fun emptyShelfShowsTheWayToTheStore() {
        start()
        // single() also asserts that the header is the only row.
        val header = rows(list).single()
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.id_empty_shelf_refresh).visibility)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.tv_shelf_go_bookstore).visibility)
    }

    @Test
    fun openingABookGoesToTheReaderOrTheDetail() {
        book("1001", 1); book("1002", 2)
        // Only 1002 has a read record, at chapter 3: a book with a record opens in the reader, one
        // without opens the detail screen.
        BookReadRecordV2().apply { bookId = "1002"; chapter = 3 }.save()
        start()

        row("Book 1002").findViewById<RvSlideLayout>(R.id.RvSlideLayout).contentView.performClick()
        var started = ShelfTests.started { shadowOf(host).nextStartedActivityForResult }
        assertEquals(com.lanlatra.novel.modules.reader.ui.ReaderActivity::class.java.name, started.intent.component!!.className)
        // The reader is started for a result with request code 100.
        assertEquals(100, started.requestCode)
        assertEquals(1002L, started.intent.getLongExtra("book_id", 0))
        // The reader gets both the id as a long and the whole book as a parcelable.
        assertEquals("1002", started.intent.getParcelableExtra<CollBookBean>("coll_book")!!.bookId)

        row("Book 1001").findViewById<RvSlideLayout>(R.id.RvSlideLayout).contentView.performClick()
        started = ShelfTests.started { shadowOf(host).nextStartedActivityForResult }
        assertEquals(com.lanlatra.novel.modules.bookstore.ui.BookDetailTranActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1001L, started.intent.getLongExtra("book_id", 0))
    }

    @Test
    fun swipeActionsPinAndDelete() {
        book("1001", 1); book("1002", 2)
        start()
        // Without pins, 1002 comes before 1001.
        assertEquals(listOf("Book 1002", "Book 1001"), titles())
        row("Book 1001").findViewById<View>(R.id.tv_top).performClick()
        idle()
        // Pinning is stored in the database and moves the book to the top; a second tap unpins it
        // and restores the first order.
        assertTrue(db.getBooks().first { it.bookId == "1001" }.isTop)
        assertEquals(listOf("Book 1001", "Book 1002"), titles())
        row("Book 1001").findViewById<View>(R.id.tv_top).performClick()
        idle()
        assertEquals(listOf("Book 1002", "Book 1001"), titles())

        row("Book 1002").findViewById<View>(R.id.tv_delete).performClick()
        idle()
        // Delete removes the book from the database as well as from the list.
        assertEquals(listOf("1001"), db.getBooks().map { it.bookId })
        assertEquals(listOf("Book 1001"), titles())
    }

    @Test
    fun editModeChecksDeletesAndGroupsBooks() {
        book("1001", 1); book("1002", 2); book("1003", 3)
        start()
        // The manage item of the more menu turns edit mode on.
        menu(R.id.tv_menu_manage)
        val bottom = host.getBottomContainer()
        // While editing, the host's bottom nav bar is hidden and the edit bar's buttons are used.
        assertEquals(View.GONE, bottom.findViewById<View>(R.id.bvb).visibility)
        val selectAll = bottom.findViewById<TextView>(R.id.tv_select_all)
        val delete = bottom.findViewById<TextView>(R.id.tv_delete)
        val division = bottom.findViewById<TextView>(R.id.tv_division)
        assertEquals(View.VISIBLE, row("Book 1001").findViewById<CheckBox>(R.id.checkbox).visibility)
        // With nothing checked, delete is disabled.
        assertFalse(delete.isEnabled)

        // Group one checked book: the folder screen gets its id.
        row("Book 1003").findViewById<RvSlideLayout>(R.id.RvSlideLayout).contentView.performClick()
        // In edit mode a tap on a row checks it, and the group button shows the checked count, 1
        // here.
        assertEquals("分组(1)", division.text.toString())
        division.performClick()
        val intent = ShelfTests.started { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(BookDivisionActivity::class.java.name, intent.component!!.className)
        // The folder screen receives the checked book ids as a string list.
        assertEquals(arrayListOf("1003"), intent.getStringArrayListExtra("selectedbookid"))

        // Select all, then none, then all again and delete: the shelf empties and edit mode ends.
        selectAll.performClick()
        // The select-all toggle's label follows its state, and delete shows the checked count, 3
        // for the three books.
        assertEquals("取消全选", selectAll.text.toString())
        assertEquals("删除(3)", delete.text.toString())
        selectAll.performClick()
        assertEquals("全选", selectAll.text.toString())
        assertFalse(delete.isEnabled)
        selectAll.performClick()
        delete.performClick()
        idle()
        // Deleting every book toasts success, ends edit mode and brings back the bottom nav bar.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(db.getBooks().isEmpty())
        assertFalse(adapter.editable)
        assertEquals(View.VISIBLE, bottom.findViewById<View>(R.id.bvb).visibility)

        // Back leaves edit mode first.
        book("1004", 4)
        idle()
        menu(R.id.tv_menu_manage)
        // onBackPressed returns true when it used back to leave edit mode, and false once there is
        // nothing to leave.
        assertTrue(fragment.onBackPressed())
        assertFalse(adapter.editable)
        assertFalse(fragment.onBackPressed())
    }

    @Test
    fun pullToRefreshSyncsTheShelfWithTheServer() {
        book("1001", 1)
        start()
        assertEquals(listOf("Book 1001"), titles())
        var user: User? = null
        // Logging in after start() makes the later refresh sync against reader02's shelf on the
        // server.
        User.login("reader02", "123456") { u, _ -> user = u }
        ShelfTests.await { user != null }
        // The same account's shelf on another device.
        var synced = false
        // Book 1003 is put on the account's server shelf with a time of 1000, as another device
        // would.
        ApiModel.api.syncShelf(user!!.id, ShelfSyncRequest(listOf(ShelfSyncItem("1003", 1_000L)))).subscribe { synced = true }
        ShelfTests.await { synced }

        // The refresh starts at once, as the spinner shows.
        fragment.scrollToTopAndRefresh()
        val refresh = view(R.id.srl) as SwipeRefreshLayout
        assertTrue(refresh.isRefreshing)
        // Advancing the main looper by 500 ms lets delayed main-thread work run before the wait.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        ShelfTests.await { !refresh.isRefreshing && adapter.items.size > 1 }
        // After the sync the database holds both the local book and the server's, and the list
        // shows the database's titles in the same order.
        assertTrue(db.getBooks().map { it.bookId }.containsAll(listOf("1001", "1003")))
        assertEquals(db.getBooks().map { it.title }, titles())
    }

    @Test
    fun aBookDeletedFromTheShelfStaysOffAfterTheNextSync() {
        book("1001", 1); book("1002", 2)
        var user: User? = null
        User.login("reader02", "123456") { u, _ -> user = u }
        ShelfTests.await { user != null }
        start()
        val refresh = view(R.id.srl) as SwipeRefreshLayout
        // A first sync under the logged-in account, before the delete.
        fragment.scrollToTopAndRefresh()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        ShelfTests.await { !refresh.isRefreshing }

        // The sync has named the books as the server does.
        row(db.getBooks().first { it.bookId == "1002" }.title).findViewById<View>(R.id.tv_delete).performClick()
        // The server's copy of the user's shelf loses it, so the next sync brings it back no more.
        var onServer: List<String>? = null
        // Each poll sends at most one request naming no books, and asking stops requests from
        // piling up between polls; the wait ends once the server lists only 1001.
        var asking = false
        ShelfTests.await {
            if (!asking) ApiModel.api.syncShelf(user!!.id, ShelfSyncRequest(emptyList())).also { asking = true }
                .subscribe { onServer = it.data!!.map { b -> b.bookId!! }; asking = false }
            onServer == listOf("1001")
        }
        // A sync after that leaves the deleted book off the local shelf too.
        fragment.scrollToTopAndRefresh()
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        ShelfTests.await { !refresh.isRefreshing }
        assertEquals(listOf("1001"), db.getBooks().map { it.bookId })
        assertEquals(1, titles().size)
    }
}

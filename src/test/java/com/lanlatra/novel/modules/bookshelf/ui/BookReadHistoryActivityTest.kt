/*
 * Runs the read-history screen through its route. Three read records with different times are
 * listed newest first. The test opens the record that has a book, then checks two rows in edit
 * mode and deletes them. The ShelfTests helpers set up the records, start the activity and read
 * the rows, and db is queried to confirm the deletion.
 */
package com.lanlatra.novel.modules.bookshelf.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.index.ShelfTests.db
import com.lanlatra.novel.modules.index.ShelfTests.rows
import com.lanlatra.novel.modules.index.ShelfTests.texts
import com.lanlatra.novel.modules_bookshelf.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** /bookshelf/book_read_history: the records newest first, open one, check and delete. */
@RunWith(RobolectricTestRunner::class)
class BookReadHistoryActivityTest {

    @Test
    fun historyListsOpensAndDeletesRecords() {
        // The times 1000, 3000 and 2000 sort newest first as 1002, 1003, 1001.
        ShelfTests.record("1001", 1_000L)
        // Only record 1002 has a CollBookBean, and that record is the one opened below.
        ShelfTests.record("1002", 3_000L, CollBookBean().apply { bookId = "1002"; title = "Book 1002" })
        ShelfTests.record("1003", 2_000L)
        val activity = ShelfTests.startRoute<BookReadHistoryActivity>("/bookshelf/book_read_history")
        val list = activity.findViewById<RecyclerView>(R.id.rv_manage_list)
        assertEquals(listOf("Book 1002", "Book 1003", "Book 1001"), rows(list).map { texts(it)[0] })
        assertEquals("读到：Chapter 2", rows(list)[0].findViewById<TextView>(R.id.tv_last_chapter).text.toString())

        // A record with its book opens the reader.
        rows(list)[0].performClick()
        val started = ShelfTests.started { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(100, started.requestCode)
        assertEquals("1002", started.intent.getStringExtra("book_id"))
        assertEquals("1002", started.intent.getParcelableExtra<CollBookBean>("coll_book")!!.bookId)

        // Edit mode: check two rows, delete them.
        activity.findViewById<TextView>(R.id.tv_manage_edit).performClick()
        rows(list)[0].performClick()
        // Rows 0 and 2 are 1002 and 1001, so 1003 is the only record left.
        rows(list)[2].performClick()
        val delete = activity.findViewById<TextView>(R.id.tv_manage_action)
        // The delete button's label carries the checked count, here 2.
        assertEquals("删除(2)", delete.text.toString())
        delete.performClick()
        assertEquals(listOf("1003"), db.getReadRecords().map { it.bookId })
        assertEquals(1, rows(list).size)
    }
}

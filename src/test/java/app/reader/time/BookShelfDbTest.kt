package app.reader.time

import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.CollBookBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BookShelfDbTest {

    private fun open() = BookShelfDb(RuntimeEnvironment.getApplication())

    private fun book(id: String) = CollBookBean().apply { bookId = id; title = "Book $id" }

    @Test
    fun addPinGroupDeleteAndReopen() {
        val db = open()
        var told: List<CollBookBean>? = null
        db.addListener({ told = it }, false)
        listOf("1", "2", "3").forEach { db.add(book(it)); Thread.sleep(2) }
        assertEquals(listOf("3", "2", "1"), told!!.map { it.bookId })

        val pinned = db.getBooks().first { it.bookId == "1" }
        pinned.makeTop()
        db.updateBook(pinned)
        db.moveToDir(listOf("1", "2"), "Fantasy")
        db.deleteBooks(arrayOf("3"), emptyArray())
        assertEquals(listOf("2", "1"), told!!.map { it.bookId })
        db.close()

        val reopened = open()
        val books = reopened.getBooks()
        assertEquals(listOf("2", "1"), books.map { it.bookId })
        assertTrue(books.first { it.bookId == "1" }.isTop)
        assertFalse(books.first { it.bookId == "2" }.isTop)
        assertTrue(reopened.isCollected("2"))
        assertFalse(reopened.isCollected("3"))
        assertEquals(mapOf("Fantasy" to listOf("2", "1")), reopened.getDirs())
        reopened.close()
    }

    @Test
    fun readRecordsSurviveReopen() {
        val db = open()
        db.saveReadRecord(BookReadRecord().apply {
            bookId = "7"; bookName = "Seven"; chapterIndex = 4; readPosition = 2
            chapterId = "70"; lastRead = 1000L; collBook = book("7")
        })
        db.close()

        val record = open().getReadRecord("7")!!
        assertEquals("Seven", record.bookName)
        assertEquals(4, record.chapterIndex)
        assertEquals(2, record.readPosition)
        assertEquals("70", record.chapterId)
        assertEquals("Book 7", record.collBook!!.title)

        assertFalse(BookReadRecordV2.isAdded("7"))
        BookReadRecordV2.load("7").apply { chapter = 3; pagePos = 1 }.save()
        assertTrue(BookReadRecordV2.isAdded("7"))
        assertEquals(3, BookReadRecordV2.load("7").chapter)
    }
}

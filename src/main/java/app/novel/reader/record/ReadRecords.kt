package app.novel.reader.record

import app.reader.time.BookShelfDb
import com.lanlatra.novel.sharebean.BookReadRecord

/** The reading history. */
object ReadRecords {

    /** Every record, the one read longest ago first. */
    fun getAllRecords(): List<BookReadRecord> = BookShelfDb.instance.getReadRecords().asReversed()
}

/*
 * SQLite store for the device's bookshelf, its folders, two kinds of reading record, and
 * bookmarks, plus the file path of each cached chapter. Every shelf write ends in
 * notifyShelfChanged, which rereads the shelf and hands each listener and the single callback its
 * own copy on the main thread. sync sends each shelf book's id and update time to the server,
 * merges the returned shelf in, and joins any calls that arrive meanwhile to the request already
 * in flight by queueing their callbacks until finishSync. The companion builds one shared instance
 * lazily from App.instance and forwards some calls to it.
 */
package app.reader.time

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.google.gson.Gson
import com.lanlatra.basic.app.App
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.Bookmark
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.basic.bean.User
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ShelfSyncBook
import com.lanlatra.repository.bean.ShelfSyncItem
import com.lanlatra.repository.bean.ShelfSyncRequest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The bookshelf on the device (books, pins, folders), the reading records and the chapter cache,
 * in SQLite; the shelf is synced with the server's copy of the user's shelf.
 */
class BookShelfDb(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * The application context, when there is one, outlives any screen, so the lazily built shared
     * instance holds no screen; it is used only for the chapter file path.
     */
    private val appContext = context.applicationContext ?: context
    /**
     * Lets runOnMain post to the main thread from any other thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val gson = Gson()
    /**
     * A copy-on-write list lets the main thread iterate listeners while another thread adds or
     * removes one; the same function object is stored once.
     */
    private val listeners = CopyOnWriteArrayList<(MutableList<CollBookBean>) -> Unit>()
    private var bookshelfCallback: ((MutableList<CollBookBean>) -> Unit)? = null
    /**
     * Starts null, so a first onReadingPrefChanged(null) notifies nobody.
     */
    private var readingPrefType: Int? = null

    /**
     * elapsedRealtime of the last successful sync; 0 means none yet in this process, which turns
     * the throttle off.
     */
    private var lastSyncTime = 0L
    /**
     * Non-null exactly while a sync request is in flight; it collects the callback of every call
     * made meanwhile, nulls included, for finishSync to run.
     */
    private var syncCallbacks: MutableList<(() -> Unit)?>? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE shelf (book_id TEXT PRIMARY KEY, title TEXT, author TEXT, cover TEXT, category TEXT," +
                " source TEXT, source_name TEXT, source_type INTEGER, last_chapter TEXT, chapter_count INTEGER," +
                " word_count INTEGER, status INTEGER, update_time INTEGER, is_update INTEGER, top_time INTEGER," +
                " add_time INTEGER, current_chapter INTEGER, dir TEXT)"
        )
        db.execSQL(
            "CREATE TABLE read_record (book_id TEXT PRIMARY KEY, book_name TEXT, cover TEXT, is_local INTEGER," +
                " chapter_index INTEGER, read_position INTEGER, chapter_id TEXT, chapter_name TEXT," +
                " last_read INTEGER, coll_book TEXT)"
        )
        db.execSQL("CREATE TABLE read_record_v2 (book_id TEXT PRIMARY KEY, chapter INTEGER, page_pos INTEGER)")
        // The bookmark table is also created on each writable open, so it is built in one place.
        createBookmarkTable(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // CREATE TABLE IF NOT EXISTS runs on each writable open, so a database file that lacks the
        // bookmark table gains it without a version change; a read-only connection cannot run it.
        if (!db.isReadOnly) createBookmarkTable(db)
    }

    private fun createBookmarkTable(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, chapter_pos INTEGER," +
                " page_pos INTEGER, title TEXT, content TEXT, time INTEGER)"
        )
    }

    /**
     * Empty, so raising DB_VERSION changes no existing table.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // ---- shelf ----

    /** The shelf, the book added last first. */
    fun getBooks(): MutableList<CollBookBean> {
        val list = ArrayList<CollBookBean>()
        // Books with equal add_time come back in no fixed order.
        readableDatabase.query("shelf", null, null, null, null, null, "add_time DESC").use {
            while (it.moveToNext()) {
                list.add(readBook(it))
            }
        }
        return list
    }

    fun isCollected(bookId: String): Boolean {
        // True as soon as one row with the id exists.
        return readableDatabase.query("shelf", arrayOf("book_id"), "book_id = ?", arrayOf(bookId), null, null, null)
            .use { it.moveToFirst() }
    }

    /** Puts the book on the shelf, or stores its new state if it is there already. */
    fun add(book: CollBookBean) {
        // A time already set is kept, so re-adding a known book keeps its place in getBooks; 0 or
        // below takes now, which puts the book first.
        if (book.addShelfTime <= 0) {
            book.addShelfTime = System.currentTimeMillis()
        }
        book.isInBookshelf = true
        // Replacing an existing row writes it anew from bookValues, which has no dir column, so a
        // re-added book leaves its folder.
        writableDatabase.insertWithOnConflict("shelf", null, bookValues(book), SQLiteDatabase.CONFLICT_REPLACE)
        notifyShelfChanged()
    }

    /** Stores the state of a book on the shelf (pin, update flag, progress...). */
    fun updateBook(book: CollBookBean) {
        val values = bookValues(book)
        values.remove("dir")
        // update leaves columns outside the values, such as dir, as they are; a book not on the
        // shelf changes no row, but listeners are still notified.
        writableDatabase.update("shelf", values, "book_id = ?", arrayOf(book.bookId))
        notifyShelfChanged()
    }

    fun remove(bookId: String) {
        // With no sources, the call only removes the row and its server copy.
        deleteBooks(arrayOf(bookId), emptyArray())
    }

    /** Takes the books off the shelf; sources name the books' chapter sources, which the shelf does not keep. */
    fun deleteBooks(bookIds: Array<String>, sources: Array<String>) {
        val db = writableDatabase
        // One transaction commits all deletes together; if one throws, endTransaction without
        // success rolls every delete back.
        db.beginTransaction()
        try {
            for (id in bookIds) {
                db.delete("shelf", "book_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        // Listeners hear of the change only after the commit, so the shelf they reread no longer
        // has the books.
        notifyShelfChanged()
        // The logged-in user's shelf on the server loses them too, so the next sync leaves them out.
        userId()?.let { ApiModel.api.deleteShelfBooks(it, bookIds.joinToString(",")).subscribe({}, {}) }
    }

    /** Puts the books into the folder [dir]; null takes them out of their folder. */
    fun moveToDir(bookIds: Collection<String>, dir: String?) {
        val values = ContentValues()
        // A null dir is stored as SQL NULL, which the IS NOT NULL filter in getDirs leaves out.
        values.put("dir", dir)
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (id in bookIds) {
                db.update("shelf", values, "book_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        notifyShelfChanged()
    }

    /** The folders: each title with its books' ids, in shelf order. */
    fun getDirs(): Map<String, List<String>> {
        // Insertion order follows the query, so folders come in the order of their newest book: A
        // (add 300, X), B (200, Y), C (100, X) give {X: [A, C], Y: [B]}.
        val dirs = LinkedHashMap<String, MutableList<String>>()
        readableDatabase.query("shelf", arrayOf("book_id", "dir"), "dir IS NOT NULL", null, null, null, "add_time DESC")
            .use {
                while (it.moveToNext()) {
                    dirs.getOrPut(it.getString(1)) { ArrayList() }.add(it.getString(0))
                }
            }
        return dirs
    }

    // ---- listeners ----

    /** [l] is told the shelf on the main thread whenever it changes; [notifyNow]: also right away. */
    fun addListener(l: (MutableList<CollBookBean>) -> Unit, notifyNow: Boolean) {
        // Registering the same function again does not double its notifications.
        if (!listeners.contains(l)) {
            listeners.add(l)
        }
        if (notifyNow) {
            // The shelf is read on the calling thread and delivered on the main thread.
            val books = getBooks()
            runOnMain { l(books) }
        }
    }

    fun removeListener(l: (MutableList<CollBookBean>) -> Unit) {
        listeners.remove(l)
    }

    fun setBookshelfCallback(callback: ((MutableList<CollBookBean>) -> Unit)?) {
        bookshelfCallback = callback
    }

    /** The reading preference's type changed: the shelf is shown again. */
    fun onReadingPrefChanged(type: Int?) {
        // Only a change of type notifies; the shelf rows are not touched, so listeners just
        // receive the same books again.
        if (type != readingPrefType) {
            readingPrefType = type
            notifyShelfChanged()
        }
    }

    private fun notifyShelfChanged() {
        // With nobody to tell, the shelf is not read at all.
        if (listeners.isEmpty() && bookshelfCallback == null) {
            return
        }
        // Read once on the calling thread; each receiver gets its own ArrayList copy, so one
        // receiver's edits do not reach another.
        val books = getBooks()
        runOnMain {
            for (l in listeners) {
                l(ArrayList(books))
            }
            bookshelfCallback?.invoke(ArrayList(books))
        }
    }

    private fun runOnMain(block: () -> Unit) {
        // On the main thread the block runs at once, so receivers are told before the write
        // returns; elsewhere it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    // ---- sync ----

    /**
     * Sends the shelf to the server and takes in the merged shelf it returns. Without [force] a sync
     * that follows another within [SYNC_INTERVAL] is skipped. [callback] is called on the main
     * thread when done, whatever the result.
     */
    fun sync(force: Boolean, callback: (() -> Unit)? = null) {
        val userId = userId()
        val pending = syncCallbacks
        // A sync in flight takes this call's callback, even without force or a user, and no second
        // request is sent.
        if (pending != null) {
            pending.add(callback)
            return
        }
        // Last sync at 100 000 ms and now at 300 000 ms: the 200 000 ms gap is under
        // SYNC_INTERVAL, so a call without force only runs its callback.
        if (userId == null || (!force && lastSyncTime != 0L && SystemClock.elapsedRealtime() - lastSyncTime < SYNC_INTERVAL)) {
            callback?.let { runOnMain(it) }
            return
        }
        // Marked in flight before the request, so calls made while it runs are queued.
        syncCallbacks = mutableListOf(callback)
        // The shelf keeps update times in seconds and the server uses ms: 1 500 s is sent as 1 500
        // 000.
        val body = ShelfSyncRequest(getBooks().map { ShelfSyncItem(it.bookId, it.updateTime * 1000) })
        // The answer comes on the main thread (the model's Rx adapter).
        ApiModel.api.syncShelf(userId, body).subscribe({ result ->
            if (result.isSuccess) {
                // Only success moves the throttle, so a failed sync can be retried at once.
                lastSyncTime = SystemClock.elapsedRealtime()
                mergeShelf(result.data.orEmpty())
            }
            // Both the success and the error paths end here, so queued callbacks always run.
            finishSync()
        }, { finishSync() })
    }

    /** The logged-in user's id; null when nobody is logged in. */
    private fun userId(): Int? = if (User.isLogin()) User.getInstance().id else null

    private fun finishSync() {
        // The list is taken and the in-flight mark cleared before any callback runs, so a callback
        // that calls sync starts a new round instead of joining the list being drained.
        val callbacks = syncCallbacks.orEmpty()
        syncCallbacks = null
        callbacks.forEach { it?.invoke() }
    }

    /** Stores the server's books; a book whose update time moved on is marked updated. */
    private fun mergeShelf(books: List<ShelfSyncBook>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (b in books) {
                // A server book without an id is skipped.
                val id = b.bookId ?: continue
                val old = findBook(id)
                // A book new to the device is added now, with no folder and no update flag.
                val book = old ?: CollBookBean().apply {
                    bookId = id
                    addShelfTime = System.currentTimeMillis()
                }
                // Server ms to shelf seconds: 1 200 000 becomes 1 200.
                val updateTime = b.updateTime / 1000
                // A stored time of 1 000 against 1 200 sets the flag; once set it stays through
                // later syncs until updateBook clears it.
                book.isUpdate = old != null && (old.isUpdate || updateTime > old.updateTime)
                book.title = b.name
                book.author = b.author
                book.cover = b.cover
                book.lastChapter = b.lastChapter
                book.chapterCount = b.chapterCount
                book.wordCount = b.wordCount
                book.status = b.state
                book.updateTime = updateTime
                val values = bookValues(book)
                // The replace writes the row anew, so the folder read back here keeps the book in
                // it; fields not set from the server, such as pin time and current chapter, come
                // from the stored book.
                values.put("dir", old?.let { dirOf(id) })
                // Shelf books missing from the server's list are left untouched; the merge only
                // adds and replaces.
                db.insertWithOnConflict("shelf", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        notifyShelfChanged()
    }

    fun findBook(bookId: String): CollBookBean? {
        return readableDatabase.query("shelf", null, "book_id = ?", arrayOf(bookId), null, null, null).use {
            if (it.moveToFirst()) readBook(it) else null
        }
    }

    private fun dirOf(bookId: String): String? {
        return readableDatabase.query("shelf", arrayOf("dir"), "book_id = ?", arrayOf(bookId), null, null, null).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }

    /**
     * dir is left out, so each caller decides what happens to the book's folder.
     */
    private fun bookValues(book: CollBookBean): ContentValues {
        val v = ContentValues()
        v.put("book_id", book.bookId)
        v.put("title", book.title)
        v.put("author", book.author)
        v.put("cover", book.cover)
        v.put("category", book.category)
        v.put("source", book.source)
        v.put("source_name", book.sourceName)
        v.put("source_type", book.sourceType)
        v.put("last_chapter", book.lastChapter)
        v.put("chapter_count", book.chapterCount)
        v.put("word_count", book.wordCount)
        v.put("status", book.status)
        v.put("update_time", book.updateTime)
        v.put("is_update", if (book.isUpdate) 1 else 0)
        v.put("top_time", book.topTime)
        v.put("add_time", book.addShelfTime)
        v.put("current_chapter", book.currentReadChapterIndex)
        return v
    }

    private fun readBook(c: Cursor): CollBookBean {
        val book = CollBookBean()
        book.bookId = c.getString(c.getColumnIndexOrThrow("book_id"))
        book.title = c.getString(c.getColumnIndexOrThrow("title"))
        book.author = c.getString(c.getColumnIndexOrThrow("author"))
        book.cover = c.getString(c.getColumnIndexOrThrow("cover"))
        book.category = c.getString(c.getColumnIndexOrThrow("category"))
        book.source = c.getString(c.getColumnIndexOrThrow("source"))
        book.sourceName = c.getString(c.getColumnIndexOrThrow("source_name"))
        book.sourceType = c.getInt(c.getColumnIndexOrThrow("source_type"))
        book.lastChapter = c.getString(c.getColumnIndexOrThrow("last_chapter"))
        book.chapterCount = c.getInt(c.getColumnIndexOrThrow("chapter_count"))
        book.wordCount = c.getInt(c.getColumnIndexOrThrow("word_count"))
        book.status = c.getInt(c.getColumnIndexOrThrow("status"))
        book.updateTime = c.getLong(c.getColumnIndexOrThrow("update_time"))
        book.isUpdate = c.getInt(c.getColumnIndexOrThrow("is_update")) != 0
        book.topTime = c.getLong(c.getColumnIndexOrThrow("top_time"))
        book.addShelfTime = c.getLong(c.getColumnIndexOrThrow("add_time"))
        val chapter = c.getColumnIndexOrThrow("current_chapter")
        // A NULL chapter stays null rather than becoming 0.
        book.currentReadChapterIndex = if (c.isNull(chapter)) null else c.getInt(chapter)
        // Every row of the shelf table is a book on the shelf.
        book.isInBookshelf = true
        return book
    }

    // ---- read records ----

    /** The reading history, the book read last first. */
    fun getReadRecords(): List<BookReadRecord> {
        val list = ArrayList<BookReadRecord>()
        readableDatabase.query("read_record", null, null, null, null, null, "last_read DESC").use {
            while (it.moveToNext()) {
                list.add(readRecord(it))
            }
        }
        return list
    }

    fun getReadRecord(bookId: String): BookReadRecord? {
        return readableDatabase.query("read_record", null, "book_id = ?", arrayOf(bookId), null, null, null).use {
            if (it.moveToFirst()) readRecord(it) else null
        }
    }

    fun saveReadRecord(record: BookReadRecord) {
        val v = ContentValues()
        v.put("book_id", record.bookId)
        v.put("book_name", record.bookName)
        v.put("cover", record.cover)
        v.put("is_local", if (record.isLocal) 1 else 0)
        v.put("chapter_index", record.chapterIndex)
        v.put("read_position", record.readPosition)
        v.put("chapter_id", record.chapterId)
        v.put("chapter_name", record.readChapterName)
        v.put("last_read", record.lastRead)
        // The book is kept as JSON and rebuilt by Gson when read.
        v.put("coll_book", record.collBook?.let { gson.toJson(it) })
        // One record per book: a newer save replaces the old one entirely.
        writableDatabase.insertWithOnConflict("read_record", null, v, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Takes the books' records out of the reading history. */
    fun deleteReadRecords(bookIds: Collection<String>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (id in bookIds) {
                db.delete("read_record", "book_id = ?", arrayOf(id))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun readRecord(c: Cursor): BookReadRecord {
        val r = BookReadRecord()
        r.bookId = c.getString(c.getColumnIndexOrThrow("book_id"))
        r.bookName = c.getString(c.getColumnIndexOrThrow("book_name"))
        r.cover = c.getString(c.getColumnIndexOrThrow("cover"))
        r.isLocal = c.getInt(c.getColumnIndexOrThrow("is_local")) != 0
        r.chapterIndex = c.getInt(c.getColumnIndexOrThrow("chapter_index"))
        r.readPosition = c.getInt(c.getColumnIndexOrThrow("read_position"))
        r.chapterId = c.getString(c.getColumnIndexOrThrow("chapter_id"))
        r.readChapterName = c.getString(c.getColumnIndexOrThrow("chapter_name"))
        r.lastRead = c.getLong(c.getColumnIndexOrThrow("last_read"))
        r.collBook = c.getString(c.getColumnIndexOrThrow("coll_book"))?.let { gson.fromJson(it, CollBookBean::class.java) }
        return r
    }

    fun loadRecordV2(bookId: String): BookReadRecordV2? {
        return readableDatabase.query("read_record_v2", null, "book_id = ?", arrayOf(bookId), null, null, null).use {
            if (it.moveToFirst()) {
                BookReadRecordV2().apply {
                    this.bookId = bookId
                    chapter = it.getInt(it.getColumnIndexOrThrow("chapter"))
                    pagePos = it.getInt(it.getColumnIndexOrThrow("page_pos"))
                }
            } else {
                null
            }
        }
    }

    fun saveRecordV2(record: BookReadRecordV2) {
        val v = ContentValues()
        v.put("book_id", record.bookId)
        // A missing chapter or page is saved as 0, so loadRecordV2 returns 0, never null.
        v.put("chapter", record.chapter ?: 0)
        v.put("page_pos", record.pagePos ?: 0)
        writableDatabase.insertWithOnConflict("read_record_v2", null, v, SQLiteDatabase.CONFLICT_REPLACE)
    }

    // ---- bookmarks ----

    /** A book's bookmarks, the newest first. */
    fun getBookmarks(bookId: String): List<Bookmark> {
        val list = ArrayList<Bookmark>()
        // Bookmarks with the same time come with the one inserted later first.
        readableDatabase.query("bookmark", null, "book_id = ?", arrayOf(bookId), null, null, "time DESC, id DESC").use {
            while (it.moveToNext()) {
                list.add(Bookmark(it.getInt(it.getColumnIndexOrThrow("chapter_pos")), it.getInt(it.getColumnIndexOrThrow("page_pos")),
                    it.getString(it.getColumnIndexOrThrow("title")), it.getString(it.getColumnIndexOrThrow("content"))).apply {
                    id = it.getLong(it.getColumnIndexOrThrow("id"))
                    time = it.getLong(it.getColumnIndexOrThrow("time"))
                })
            }
        }
        return list
    }

    /** Adds the bookmark (one per chapter and page: a second one replaces the first). */
    fun addBookmark(bookId: String, bookmark: Bookmark) {
        // Deleting first keeps one bookmark per book, chapter and page.
        removeBookmark(bookId, bookmark)
        val v = ContentValues()
        v.put("book_id", bookId)
        v.put("chapter_pos", bookmark.chapterPos)
        v.put("page_pos", bookmark.pagePos)
        v.put("title", bookmark.title)
        v.put("content", bookmark.content)
        v.put("time", bookmark.time)
        // The bookmark takes the new row id, or -1 when the insert fails.
        bookmark.id = writableDatabase.insert("bookmark", null, v)
    }

    /** Removes the book's bookmark at the bookmark's chapter and page. */
    fun removeBookmark(bookId: String, bookmark: Bookmark) {
        // Matched by chapter and page, not by id, so any bookmark at that position goes.
        writableDatabase.delete("bookmark", "book_id = ? AND chapter_pos = ? AND page_pos = ?",
            arrayOf(bookId, bookmark.chapterPos.toString(), bookmark.pagePos.toString()))
    }

    // ---- chapter cache ----

    /** Where a chapter's downloaded content is kept. */
    fun chapterFile(bookId: String, chapterId: String): File {
        // Laid out as filesDir/chapters/bookId/chapterId; nothing is created here.
        return File(File(File(appContext.filesDir, "chapters"), bookId), chapterId)
    }

    companion object {
        private const val DB_NAME = "bookshelf.db"
        private const val DB_VERSION = 1

        /** A sync that follows the last one within this time (ms) is skipped unless forced. */
        const val SYNC_INTERVAL = 5 * 60 * 1000L

        @JvmStatic
        val instance: BookShelfDb by lazy { BookShelfDb(App.instance) }

        fun add(book: CollBookBean) = instance.add(book)

        fun deleteBook(bookId: String, source: String?) {
            // A null source becomes an empty array.
            instance.deleteBooks(arrayOf(bookId), listOfNotNull(source).toTypedArray())
        }

        fun updateBook(book: CollBookBean) = instance.updateBook(book)

        fun getReadRecord(bookId: String): BookReadRecord? = instance.getReadRecord(bookId)

        fun getBookmarks(bookId: String): List<Bookmark> = instance.getBookmarks(bookId)

        fun removeBookmark(bookId: String, bookmark: Bookmark) = instance.removeBookmark(bookId, bookmark)

        /** Whether the chapter's content is on the device. */
        fun chapterInfoAvailable(chapter: BookChapterBean): Boolean {
            // A chapter without a book id or chapter id counts as absent, with no file check.
            val bookId = chapter.bookId ?: return false
            val chapterId = chapter.id ?: return false
            return instance.chapterFile(bookId, chapterId).exists()
        }
    }
}

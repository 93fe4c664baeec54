/*
 * Keeps a SQLite table of unlocked chapters with one row per book and chapter, reached through one
 * lazily built instance; insert records an unlock and queryChapterUnlock reports it.
 */
package reader.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The chapters a user unlocked, per book (chapterIndex is the 0-based position in the book). */
class ReaderDatabase private constructor(context: Context) : SQLiteOpenHelper(context, "reader.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE chapter_unlock (book_id TEXT, chapter_index INTEGER, extra TEXT, PRIMARY KEY (book_id, chapter_index))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun queryChapterUnlock(bookId: String, chapterIndex: Int, callback: (Boolean) -> Unit) {
        // Runs on the calling thread, and the callback gets true as soon as any matching row
        // exists.
        val unlocked = readableDatabase.query("chapter_unlock", arrayOf("book_id"), "book_id = ? AND chapter_index = ?",
            arrayOf(bookId, chapterIndex.toString()), null, null, null).use { it.moveToFirst() }
        callback(unlocked)
    }

    fun insert(bookId: String, chapterIndex: Int, extra: String) {
        val values = ContentValues()
        values.put("book_id", bookId)
        values.put("chapter_index", chapterIndex)
        values.put("extra", extra)
        // A repeated unlock of the same book and chapter is ignored, so the first row's extra is
        // kept.
        writableDatabase.insertWithOnConflict("chapter_unlock", null, values, SQLiteDatabase.CONFLICT_IGNORE)
    }

    companion object {
        @Volatile
        private var instance: ReaderDatabase? = null

        /**
         * The volatile field and the lock build a single instance, and the application context
         * keeps no activity alive.
         */
        @JvmStatic
        fun getInstance(context: Context): ReaderDatabase =
            instance ?: synchronized(this) { instance ?: ReaderDatabase(context.applicationContext).also { instance = it } }
    }
}

package app.novel.ui.index.home.bookshelf

import app.reader.time.BookShelfDb
import com.lanlatra.novel.sharebean.reader.BookshelfDir
import com.lanlatra.novel.sharebean.reader.BookshelfDirMapInner
import java.util.LinkedHashMap

/**
 * The bookshelf's folders, as the shelf database keeps them (each book names its folder).
 */
object BookshelfDirs {

    /** The folders and the ids of their books. */
    class DirConfig(val dirsList: List<BookshelfDirMapInner>)

    fun getDirConfig(): DirConfig {
        /**
         * Each folder's ids are copied into a new ArrayList.
         */
        return DirConfig(BookShelfDb.instance.getDirs().map { BookshelfDirMapInner(it.key, ArrayList(it.value)) })
    }

    /** Readies [map] for grouping the shelf: it starts empty, a folder is put in when its first book comes. */
    fun prepareDirMap(map: MutableMap<String, BookshelfDir>) {
        // Cleared so folders from an earlier grouping are not kept.
        map.clear()
    }

    /** Each folder's title with the folder and its books, in shelf order; null when there is no folder. */
    fun getDirMap(): Map<String, BookshelfDir>? {
        val config = getDirConfig().dirsList
        // Without folders this returns null, not an empty map.
        if (config.isEmpty()) {
            return null
        }
        val map = LinkedHashMap<String, BookshelfDir>()
        // The books are read once for all folders.
        val books = BookShelfDb.instance.getBooks()
        for (inner in config) {
            // If two folders share a title, the later one replaces the earlier.
            map[inner.title] = BookshelfDir().apply {
                dirTitle = inner.title
                // A book listed in several folders appears in each, in the shelf's order.
                book = ArrayList(books.filter { inner.contains(it.bookId) })
            }
        }
        return map
    }
}

/*
 * Groups bookshelf books into folders and copies text to the system clipboard. categoryBook first
 * replaces the fragment's book list with source, then walks source in order. A book whose id
 * appears in a configured folder goes into a BookshelfDir that is created the first time that
 * folder is met and appended to list at that point. Every other book is appended to list directly.
 * copyStoredText sends the stored clipboardText through copyToClipboard and returns it.
 */
package index.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.novel.ui.index.home.bookshelf.BookshelfDirs
import com.lanlatra.basic.app.App
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookshelfFragment
import com.lanlatra.novel.sharebean.reader.BookShelfItem
import com.lanlatra.novel.sharebean.reader.BookshelfDir
import com.lanlatra.novel.sharebean.reader.CollBookBean

fun IndexBookshelfFragment.categoryBook(list: ArrayList<BookShelfItem>, source: List<CollBookBean>) {
    getCollBookList().clear()
    getCollBookList().addAll(source.toMutableList())
    // LinkedHashMap keyed by folder title, pre-filled by prepareDirMap, so a folder object is
    // reused for every later book with the same title.
    val dirs: MutableMap<String, BookshelfDir> = LinkedHashMap()
    BookshelfDirs.prepareDirMap(dirs)


    for (book in source) {
        // Takes the first configured folder whose contents include the book id, so a book listed
        // in two folders lands only in the first.
        val dirInner = BookshelfDirs.getDirConfig().dirsList.find {
            it.contains(book.bookId)
        }
        if (dirInner != null) {
            var dir = dirs[dirInner.title]
            if (dir == null) {
                dir = BookshelfDir()
                dir.book = ArrayList()
                dir.dirTitle = dirInner.title
                dirs[dirInner.title.toString()] = dir
                // A folder joins list where its first member appears; source [A, B in X, C in X]
                // yields [A, X{B, C}].
                list.add(dir)
            }
            dir.book?.add(book)
            continue
        }
        list.add(book)
    }
}

/**
 * Shared text that copyStoredText places on the clipboard; it stays null until assigned.
 */
internal var clipboardText: String? = null


fun copyToClipboard(text: String?) {
    // A null text leaves the clipboard unchanged.
    if (text == null) return
    val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip is plain text with a null label.
    val clipData = ClipData.newPlainText(null, text)
    clipboard.setPrimaryClip(clipData)
}

fun copyStoredText(): String? {
    copyToClipboard(clipboardText)
    return clipboardText
}

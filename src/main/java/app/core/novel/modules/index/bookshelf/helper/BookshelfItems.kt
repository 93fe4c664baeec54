package app.core.novel.modules.index.bookshelf.helper

import app.core.novel.modules.index.recommend.BookshelfRecommend
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookshelfFragment
import com.lanlatra.novel.sharebean.reader.BookShelfItem
import com.lanlatra.novel.sharebean.reader.CollBookBean
import index.me.categoryBook

/** The shelf's rows for [books], in order: books alone, or grouped into their folders. */
fun buildBookshelfItems(fragment: IndexBookshelfFragment, list: ArrayList<BookShelfItem>, books: List<CollBookBean>) {
    // Writes the rows into list, which the caller passes in and keeps.
    fragment.categoryBook(list, books)
}

/** The id of the first book of the shelf's recommend list; null while it is empty. */
fun getRecommendBookId(): String? = BookshelfRecommend.instance.books.firstOrNull()?.bookId

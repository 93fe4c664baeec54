package app.core.novel.modules.index.recommend

import app.index.bookshelf.recommend.RecommendBookshelf
import com.lanlatra.novel.sharebean.reader.CollBookBean

/** The bookshelf's recommend list: the books handed in are shown by [RecommendBookshelf]. */
class BookshelfRecommend private constructor() {

    var books: List<CollBookBean> = emptyList()
        private set

    fun setBooks(books: List<CollBookBean>) {
        // books is stored before RecommendBookshelf is told, so reads during that call see the new
        // list.
        this.books = books
        RecommendBookshelf.updateBooks(books)
    }

    companion object {
        /**
         * Made on first use. lazy is synchronized, so there is one instance.
         */
        val instance by lazy { BookshelfRecommend() }
    }
}

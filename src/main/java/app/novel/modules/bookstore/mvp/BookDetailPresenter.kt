package app.novel.modules.bookstore.mvp

import com.lanlatra.novel.modules.bookstore.mvp.CommentView
import com.lanlatra.novel.modules.bookstore.mvp.request
import com.lanlatra.repository.ApiModel

/** The detail tab's extras: the author's other works and the recommended books. */
class BookDetailPresenter(private val view: CommentView) {

    /** The recommendations for [bookId] → onRecommendNovels (empty on failure), then onRefreshComplete. */
    fun refreshContent(bookId: String, lastUpdate: Long) {
        request(ApiModel.api.recommendBooks(bookId, RECOMMEND_SIZE), {
            // onRefreshComplete follows the list on both success and failure, so a refresh always
            // ends.
            view.onRecommendNovels(it)
            view.onRefreshComplete()
        }, {
            view.onRecommendNovels(emptyList())
            view.onRefreshComplete()
        })
    }

    /** The author's books → onAuthorWorks (empty without an author or on failure). */
    fun loadAuthorBooks(author: String?) {
        // A null or blank author gives an empty list at once, with no request.
        if (author.isNullOrBlank()) {
            view.onAuthorWorks(emptyList())
            return
        }
        request(ApiModel.api.authorWorks(author), { view.onAuthorWorks(it) }, { view.onAuthorWorks(emptyList()) })
    }

    companion object {
        /**
         * Passed to the request as the number of books asked for.
         */
        const val RECOMMEND_SIZE = 6
    }
}

package lib.app.novel.modules.bookstore.presenter

import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyData
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The view of the bookstore presenters: each screen overrides the callbacks of the calls it makes.
 */
interface BookStoreView {

    /** A page of a book list; [success] false when the request failed. */
    fun onNovelsLoaded(list: List<SimpleNovelBean>?, success: Boolean) {}

    /**
     * Used by BookByOrderPresenter and TagBookListPresenter: (page, true, isLastPage), or (null,
     * false, false) on failure. Like every callback here it does nothing by default, so a screen
     * that does not override it gets no answer.
     */
    fun onPageLoaded(list: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {}

    /** A page of a book list; the third value is true on the last page. */
    fun onNovelListLoaded(list: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {}

    fun showFinalCategoryNovels(finalCategoryNovels: List<FinalCategoryNovel>) {}

    fun setCategoryTags(tags: List<CategoryTag>) {}

    /** The classify page; null when the request failed. */
    fun showClassifyData(data: BookStoreClassifyData?) {}

    /** A page of a ranking; null and false when the request failed. */
    fun showRankingBooks(list: List<SimpleNovelBean>?, success: Boolean) {}

    fun showNovelDetail(novelDetail: NovelDetail) {}

    fun refreshCatalog() {}

    fun onDownloadCollBook(collBookBean: CollBookBean) {}

    fun onError(throwable: Throwable?, payload: Any?) {}

    fun showContent(payload: Any?) {}

    fun showLoading(payload: Any?) {}
}

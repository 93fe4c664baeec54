package app.shared.novel.modules.bookstore.ui.classify.comic

import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.ComicStoreClassifyFragmentView
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.PageData
import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import io.reactivex.rxjava3.core.Observable

/** The gender of the classify page (its "gender" argument). */
private fun ComicStoreClassifyFragmentView.gender(): Int = host.arguments?.getInt("gender", 1) ?: 1

/** A page of the comics with tag [tagId] (the tag tab, 2); [isRefresh] starts again from page 1. */
fun ComicStoreClassifyFragmentView.loadTagBookList(tagId: Int, isRefresh: Boolean) {
    // A refresh resets page to 1 and clears the list before the request, so the request asks for
    // page 1.
    if (isRefresh) startOver { host.tagContentStatus.showLoading() }
    deliverPage(2, ApiModel.api.storeBooks(BookStorePresenter.COMIC, gender(), "hot", null, tagId, page, BookStorePresenter.PAGE_SIZE))
}

/** A page of the comics of area [areaId] (the area tab, 3); [isRefresh] starts again from page 1. */
fun ComicStoreClassifyFragmentView.loadAreaBookList(areaId: Int, isRefresh: Boolean) {
    if (isRefresh) startOver { host.areaContentStatus.showLoading() }
    deliverPage(3, ApiModel.api.comicAreaBooks(areaId, gender(), page, BookStorePresenter.PAGE_SIZE))
}

/** The areas of the gender into the tag/area list, then the first area's comics. */
fun ComicStoreClassifyFragmentView.loadAreaTags() {
    ApiModel.api.comicAreas(gender()).subscribe({ response ->
        val areas = response.data
        if (response.isSuccess && areas != null) {
            heatTagAdapter.replaceAll(areas)
            // A gender with no areas shows the empty state and loads no list.
            areas.firstOrNull()?.let { loadAreaBookList(it.id, true) } ?: host.areaContentStatus.showEmpty()
        } else {
            host.areaContentStatus.showError()
        }
    }, {
        host.areaContentStatus.showError()
    })
}

/** Fills the tag block with a card per tag: the tag and its first three comics. */
@Suppress("UNCHECKED_CAST")
fun ComicStoreClassifyFragmentView.showHeatTags(tags: List<IndexBookStoreHeatTag>) {
    // With any other adapter the tag block is left as it is.
    val adapter = host.heatTagInnerList.adapter as? CommonRecyclerViewAdapter<HeatTagBooks> ?: return
    // No tags means the cards are emptied and no request is sent.
    if (tags.isEmpty()) {
        adapter.replaceAll(emptyList())
        return
    }
    // Tag ids go comma-joined, e.g. tags 4 and 9 give "4,9". A failed or erroring request leaves
    // the cards as they were.
    ApiModel.api.comicTagBooks(gender(), tags.joinToString(",") { it.id.toString() }, HEAT_TAG_COVERS).subscribe({ response ->
        response.data?.takeIf { response.isSuccess }?.let { adapter.replaceAll(it) }
    }, {})
}

private const val HEAT_TAG_COVERS = 3

private inline fun ComicStoreClassifyFragmentView.startOver(showLoading: () -> Unit) {
    showLoading()
    page = 1
    // The load-more footer is reset together with the list, so paging starts over.
    novelListAdapter.newLoadMoreViewHolder().reset()
    novelListAdapter.clear()
}

private fun ComicStoreClassifyFragmentView.deliverPage(tab: Int, call: Observable<ApiResponse<PageData<SimpleNovelBean>>>) {
    call.subscribe({ response ->
        val data = response.data
        val ok = response.isSuccess && data != null
        // A failure or missing data passes a null list with false. A page whose list is null
        // counts as success with no books.
        handleBookListResult(tab, if (ok) data!!.list.orEmpty() else null, ok)
    }, {
        handleBookListResult(tab, null, false)
    })
}

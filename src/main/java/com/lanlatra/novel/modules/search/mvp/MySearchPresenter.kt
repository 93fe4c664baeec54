package com.lanlatra.novel.modules.search.mvp

/** Search: the hot list and keyword searches, answered on the view (SearchView). */
interface MySearchPresenter {

    /** Loads the hot searches, in rank order: SearchView.onHeatFindLoaded, or onError. */
    fun loadHeatFind()

    /**
     * Searches [keyword]: mode [MODE_QUICK] (typing) asks for suggestions by author, lead
     * character or book name; [MODE_SEARCH] for the books whose name or author holds the keyword,
     * page [page] (from 1) of [size]. [comicOnly] keeps to comics. A blank keyword searches
     * nothing. The answer: SearchView.onSearchResult.
     */
    fun search(keyword: String, comicOnly: Boolean, page: Int, size: Int, mode: Int)

    companion object {
        // Both modes answer through onSearchResult. The view tells them apart by its own state,
        // not by the answer.
        const val MODE_QUICK = 1
        const val MODE_SEARCH = 2
    }
}

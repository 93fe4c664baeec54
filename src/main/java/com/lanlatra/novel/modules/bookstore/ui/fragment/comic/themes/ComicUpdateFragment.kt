/*
 * Plugs recently updated comics for one gender into the shared ComicListFragment paging flow. Each
 * page the base class requests goes to the presenter's update list call. A non-null result is
 * passed on with true in the slot where the theme variant passes isLastPage(list). A null result
 * is dropped.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules.bookstore.ui.fragment.ComicListFragment

@BindPresenter(NovelPresenter::class)
class ComicUpdateFragment : ComicListFragment() {
    /**
     * A missing key gives -1, and missing arguments give 0.
     */
    private val gender by lazy {
        arguments?.getInt("gender", -1) ?: 0
    }
    override fun loadPage(page: Int) {
        loadPageData(page)
    }

    private fun loadPageData(page: Int) {
        presenter.loadComicUpdateList(gender, page) { list, success ->
            if (list != null) {
                onNovelListLoaded(list, success, true)
            }
        }
    }

    companion object Factory {
        /**
         * Stores both gender and position, but this class reads only gender.
         */
        fun newInstance(gender: Int, position: Int): Fragment {
            val fragment = ComicUpdateFragment()
            val args = Bundle()
            args.putInt("gender", gender)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Plugs theme comics into the shared ComicListFragment paging flow. Each page number the base
 * class asks for goes, with the position argument, to the presenter's theme list call. A non-null
 * result is handed back through onNovelListLoaded. A null result is dropped, so the base class
 * hears nothing for that request.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules.bookstore.ui.fragment.ComicListFragment

@BindPresenter(NovelPresenter::class)
class ComicThemeFragment2 : ComicListFragment() {

    /**
     * A missing key gives -1, and missing arguments give 0.
     */
    private val position by lazy {
        arguments?.getInt("position", -1) ?: 0
    }
    override fun loadPage(page: Int) {
        loadPageData(page)
    }

    private fun loadPageData(page: Int) {
        presenter.loadComicThemeList(position, page) { list, success ->
            if (list != null) {
                // The base class's isLastPage judges from the returned list itself whether paging
                // stops.
                onNovelListLoaded(list, success, isLastPage(list))
            }
        }
    }

    companion object Factory {
        /**
         * Stores both gender and position, but this class reads only position.
         */
        fun newInstance(gender: Int, position: Int): Fragment {
            val fragment = ComicThemeFragment2()
            val args = Bundle()
            args.putInt("gender", gender)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }
}

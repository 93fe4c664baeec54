package lib.comic.home.store.loader

import androidx.fragment.app.Fragment
import cn.a.comic.api.main.bean.HomeNewBean
import cn.a.comic.home.bean.TitleMoreBean
import com.lanlatra.repository.ApiModel
import core.app.novel.modules.bookstore.mvp.BookStorePresenter

/**
 * Loads the comic home of a gender for [fragment]: the home block (comic/home) as a list of rows, and the
 * pages after it (the gender's comics, the last updated first). Answers that come after the fragment's
 * view is gone are dropped.
 */
class ComicStoreLoader(private val fragment: Fragment) {

    /** The home rows: HomeNewBean, the entries "rank" and "history", then each section's TitleMoreBean and comics; empty on failure. */
    fun requestHome(gender: Int, callback: (List<Any>) -> Unit) {
        // The Disposable is not kept; a late answer is dropped by deliver instead.
        ApiModel.api.comicHome(gender, HOME_SECTION_SIZE).subscribe({ response ->
            val home = response.data
            val rows = mutableListOf<Any>()
            // A failed response or missing data gives an empty row list, the same as an error.
            if (response.isSuccess && home != null) {
                rows.add(HomeNewBean(home.list.orEmpty()))
                // The rows are a mixed list. These strings are markers, so readers must match
                // these exact values.
                rows.add("rank")
                rows.add("history")
                // Each section gives its title row and then its comics, in the server's order.
                home.sections.orEmpty().forEach { section ->
                    rows.add(TitleMoreBean(section.index, section.title))
                    rows.addAll(section.list.orEmpty())
                }
            }
            deliver { callback(rows) }
        }, {
            deliver { callback(emptyList()) }
        })
    }

    /** A page (from 1) of the gender's comics and true, or nothing and false when it failed. */
    fun requestPage(gender: Int, pageIndex: Int, callback: (List<Any>, Boolean) -> Unit) {
        ApiModel.api.storeBooks(BookStorePresenter.COMIC, gender, "update", null, null, pageIndex, PAGE_SIZE).subscribe({ response ->
            val page = response.data
            deliver {
                // A page without a list is still a success, with no items.
                if (response.isSuccess && page != null) callback(page.list.orEmpty().toMutableList(), true) else callback(mutableListOf(), false)
            }
        }, {
            deliver { callback(mutableListOf(), false) }
        })
    }

    private fun deliver(block: () -> Unit) {
        // Fragment.view is null before onCreateView and after onDestroyView, so late answers never
        // touch a dead view.
        if (fragment.view != null) block()
    }

    companion object {
        const val HOME_SECTION_SIZE = 6
        /**
         * Twelve comics a page; requestPage counts pages from 1.
         */
        const val PAGE_SIZE = 12
    }
}

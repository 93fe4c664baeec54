/*
 * Narrows the classify pager to a single page built through the inherited service and readingMode
 * with 1 as second argument, else an empty Fragment.
 */
package cn.a.comic.home.adapter.page

import androidx.fragment.app.Fragment
import cn.a.comic.home.IndexComicStoreClassifyFragment

class IndexComicStoreClassifyPagerAdapterRankSingle(
    fragment: IndexComicStoreClassifyFragment
) : IndexComicStoreClassifyPagerAdapter(fragment) {

    override fun getPageCount() = 1

    override fun createFragment(i: Int): Fragment {
        return when (i) {
            0 -> fragmentFactory?.createClassifyFragment(readingMode, 1)
            else -> null
        } ?: Fragment()
    }
}

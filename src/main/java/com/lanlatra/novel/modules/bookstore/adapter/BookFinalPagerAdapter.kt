/*
 * Provides a fixed two-page fragment pager of BookFinalFragment pages, with tab titles taken from
 * the titles array built from the activity's string resources.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookFinalFragment

class BookFinalPagerAdapter(
    activity: FragmentActivity
) : BaseDynamicFragmentPagerAdapter(activity.supportFragmentManager) {

    /** The tab strip's titles: page 0 boys, page 1 girls. */
    private val titles = arrayOf(activity.getString(com.lanlatra.basic.R.string.boys), activity.getString(com.lanlatra.basic.R.string.girl))

    override fun createFragment(position: Int): Fragment {
        // The position is shifted by one, so page 0 creates newInstance(1) and page 1 creates
        // newInstance(2).
        return BookFinalFragment.newInstance(position + 1)
    }

    override fun getPageCount(): Int {
        // This must match titles.size, because getPageTitle indexes titles directly with the
        // position.
        return 2
    }

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}

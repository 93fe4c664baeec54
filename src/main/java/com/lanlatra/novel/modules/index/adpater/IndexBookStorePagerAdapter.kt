/*
 * A two-page pager for the bookstore index, built from the host fragment. Each page is an
 * IndexBookStoreChildFragment created for its position, 0 or 1.
 */
package com.lanlatra.novel.modules.index.adpater

import androidx.fragment.app.Fragment
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment

class IndexBookStorePagerAdapter(
    fragment: Fragment
) : BaseDynamicFragmentPagerAdapter(fragment) {

    override fun getPageCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return IndexBookStoreChildFragment.newInstance(position)
    }
}

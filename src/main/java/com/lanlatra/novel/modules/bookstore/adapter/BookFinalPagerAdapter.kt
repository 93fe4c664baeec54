package com.lanlatra.novel.modules.bookstore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookFinalFragment

class BookFinalPagerAdapter(
    activity: FragmentActivity
) : BaseDynamicFragmentPagerAdapter(activity.supportFragmentManager) {

    override fun createFragment(position: Int): Fragment {
        // Fragments receive a one-based index, so page 0 is created with 1 and page 1 with 2.
        return BookFinalFragment.newInstance(position + 1)
    }

    override fun getPageCount(): Int {
        // Fixed at two pages; createFragment therefore only ever passes 1 or 2.
        return 2
    }
}

/*
 * Supplies the pages of the category screen: one BookCategoryFragment per entry of the order
 * string array. All pages share the same category id, kind and gender and differ only in the order
 * string. Tab titles come from a parallel array read at the same position.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookCategoryFragment
import com.lanlatra.novel.modules_bookstore.R

/**
 * 书城-分类页的 ViewPager 适配器
 */
class BookCategoryPagerAdapter constructor(
    activity: FragmentActivity,
    private val categoryId: Long,
    private val kind: String? = null,
    private val gender: Int = 0
): BaseDynamicFragmentPagerAdapter(activity.supportFragmentManager) {

    private val orders = activity.resources.getStringArray(R.array.book_category_indicator_orders)
    /**
     * titles must hold at least as many entries as orders, because getPageTitle indexes it with
     * positions up to getPageCount() - 1, which is orders.size - 1.
     */
    private val titles = activity.resources.getStringArray(R.array.book_category_indicator_titles)

    override fun createFragment(position: Int): Fragment {
        return BookCategoryFragment.newInstance(categoryId, orders[position], kind, gender)
    }

    override fun getPageCount(): Int {
        return orders.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}

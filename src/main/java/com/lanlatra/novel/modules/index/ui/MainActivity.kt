package com.lanlatra.novel.modules.index.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.widget.BottomNavBar

/**
 * The main screen (/index/main): the tab pages in [viewPager] over the bottom bar [bottomNavBar]
 * (id bvb, inside [getBottomContainer], where the bookshelf puts its edit panel in its place),
 * and [maskView] over everything. Slots of the pager: the store at [getComicStoreIndex], the
 * bookshelf at the other of 0/1, circle 2, popularize 3, me 4.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    val viewPager: ViewPager2 by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vp_main) }

    val bottomNavBar: BottomNavBar by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.bvb) }

    val maskView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.mask_view) }

    override fun isStatusLayoutEnabled(): Boolean = false

    /** The container of the bottom bar (bvb), which panels may cover. */
    fun getBottomContainer(): ViewGroup = findViewById(R.id.fl_bottom_container)

    /**
     * The store's books in the order [sort] on the category screen, which opens the tab of that order
     * (extra index); "popularity", not a tab's order name, opens the first tab, the popularity order.
     */
    fun navigateTo(gender: Int, sort: String) {
        val index = resources.getStringArray(R.array.book_category_indicator_orders).indexOf(sort)
        ARouter.getInstance().build("/bookstore/book_category")
            .withInt("gender", gender)
            .withInt("index", maxOf(0, index))
            .navigation(this)
    }

    fun gotoBookShelvesPage() {
        viewPager.setCurrentItem(getBookshelfIndex(), false)
    }

    fun switchToBookstore() {
        viewPager.setCurrentItem(getComicStoreIndex(), false)
    }

    /** Puts the bottom bar back in step with the page shown, after the bookshelf has refreshed. */
    fun refreshBookshelfTab() {
        bottomNavBar.selectTab(viewPager.currentItem)
    }

    companion object {

        /** The slot of the store; the store's item comes first in the bottom bar. */
        @JvmStatic
        fun getComicStoreIndex(): Int = 0

        @JvmStatic
        fun getCircleClassifyIndex(): Int = getComicStoreIndex()

        /** The bookshelf takes the other of slots 0 and 1. */
        private fun getBookshelfIndex(): Int = if (getComicStoreIndex() == 1) 0 else 1
    }
}

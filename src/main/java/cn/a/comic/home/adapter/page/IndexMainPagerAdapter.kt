/*
 * Hosts the five main tabs, creating each tab fragment lazily at its page. The store and bookshelf
 * tabs share positions 0 and 1. Which tab goes where is read from MainActivity each time a
 * position is asked for, and any other activity puts the store first.
 */
package cn.a.comic.home.adapter.page

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter2
import androidx.viewpager2.adapter.lazyFragment
import cn.a.comic.home.IndexComicCircleFragment
import cn.a.comic.home.IndexComicStoreFragment
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookshelfFragment
import com.lanlatra.novel.modules.index.ui.fragment.IndexMeFragment
import com.lanlatra.novel.modules.index.ui.fragment.IndexPopularizeFragment

/**
 * 首页相关的FragmentPagerAdapter
 * */
class IndexMainPagerAdapter(val activity: FragmentActivity) :
    FragmentStateAdapter2(activity) {
    val circleFragment by lazyFragment(2) { IndexComicCircleFragment() }
    /**
     * The store and bookshelf positions are getters without backing fields, so reading them here
     * before their declarations works.
     */
    val storeFragment by lazyFragment(storePosition) { IndexComicStoreFragment() }
    val bookshelfFragment by lazyFragment(bookshelfPosition) { IndexBookshelfFragment() }
    val meFragment by lazyFragment(4) { IndexMeFragment() }
    val popularizeFragment by lazyFragment(3) { IndexPopularizeFragment() }
    /**
     * 书城的下标
     * */
    val storePosition: Int
        get() = if (activity is MainActivity) MainActivity.getComicStoreIndex() else 0

    /**
     * 书架的下标
     * */
    val bookshelfPosition: Int
        get() = if (storePosition == 1) 0 else 1

    override fun getItemCount(): Int {
        return 5
    }

    override fun createFragment(i: Int): Fragment {
        return when (i) {
            // With getComicStoreIndex() returning 1, page 0 gives the bookshelf and page 1 the
            // store.
            0 -> if (storePosition == i) storeFragment else bookshelfFragment
            1 -> if (storePosition == i) storeFragment else bookshelfFragment
            2 -> circleFragment
            3 -> popularizeFragment
            4 -> meFragment
            else -> Fragment()
        }
    }
}

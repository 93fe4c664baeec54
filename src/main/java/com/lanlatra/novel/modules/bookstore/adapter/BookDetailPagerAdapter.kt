/*
 * Supplies two pages for a book screen: details at position 0 and the catalogue at 1, each created
 * with the book id under "book_id". Both fragments sit behind lazy holders that call
 * getOrCreateFragment with their page index. The public properties and createFragment read the
 * same holders, so within one adapter each page's fragment is built at most once.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookCatelogFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookDetailFragment

class BookDetailPagerAdapter(
        manager: FragmentManager,
        bookId: Long
) : BaseDynamicFragmentPagerAdapter(manager) {

    /**
     * getOrCreateFragment is given the page index and a builder for when no fragment for that page
     * is returned.
     */
    private val detailFragmentLazy = LazyUtils.create {
        getOrCreateFragment(0) {
            BookDetailFragment().apply {
                arguments = Bundle().apply {
                    putLong("book_id", bookId)
                }
            }
        }
    }

    private val catalogFragmentLazy = LazyUtils.create {
        getOrCreateFragment(1) {
            BookCatelogFragment().apply {
                arguments = Bundle().apply {
                    putLong("book_id", bookId)
                }
            }
        }
    }


    override fun getPageCount(): Int {
        return 2
    }


    val detailFragment: BookDetailFragment
        get() = detailFragmentLazy.value


    val catalogFragment: BookCatelogFragment
        get() = catalogFragmentLazy.value

    override fun createFragment(position: Int): Fragment {
        // Any position other than 0 or 1 gets a plain empty Fragment.
        return when (position) {
            0 -> detailFragment
            1 -> catalogFragment
            else -> Fragment()
        }
    }

}

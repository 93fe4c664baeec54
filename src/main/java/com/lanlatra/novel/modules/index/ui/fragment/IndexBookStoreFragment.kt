/*
 * Hosts the top-level bookstore tabs with a toolbar and a search field. Setup is handed to
 * IndexBookStoreFragmentView on lazy load, and its ReadingPref registration is released on
 * destroy.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.novel.modules.index.adpater.IndexBookStorePagerAdapter
import com.lanlatra.novel.modules_index.R
import shared.ui.binding.delegate.bindView
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * [书城]
 */

class IndexBookStoreFragment : BasePager2Fragment(R.layout.fragment_index_bookstore) {

    val indicator: MagicIndicator by bindView(R.id.indicator)
    val viewPager: ViewPager by bindView(R.id.viewpager)
    val searchTv: TextView by bindView(R.id.searchTv)

    /**
     * Set inside fragmentView's initializer, so it becomes true only once the view helper has been
     * created.
     */
    private var needsRelease = false
    val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IndexBookStorePagerAdapter(this)
    }

    val toolbar: LinearLayout by bindView(R.id.ll_toolbar)
    override fun onLazyLoad() {
        super.onLazyLoad()
        applyStatusBarPadding(toolbar)
        fragmentView.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips unregister when fragmentView was never created, so destroying a fragment that
        // never lazily loaded does not touch fragmentView.
        if (needsRelease){
            fragmentView.unregister()
        }
    }
    val fragmentView by LazyUtils.create {
        needsRelease = true
        IndexBookStoreFragmentView(this)
    }
}

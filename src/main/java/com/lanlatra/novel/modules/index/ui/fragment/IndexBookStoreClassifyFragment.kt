/*
 * Hosts a two-tab bookstore pager under a toolbar with a search field.
 * IndexBookStoreClassifyFragmentView does the setup when the page lazily loads, and its
 * ReadingPref registration is dropped when the fragment is destroyed.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.novel.modules.index.adpater.IndexBookStoreClassifyPagerAdapter
import com.lanlatra.novel.modules_index.R
import shared.ui.binding.delegate.bindView
import net.lucode.hackware.magicindicator.MagicIndicator

class IndexBookStoreClassifyFragment :
    BasePager2Fragment(R.layout.fragment_index_bookstore_classify) {

    val indicator: MagicIndicator by bindView(R.id.indicator)
    val viewPager: ViewPager by bindView(R.id.viewpager)
    val searchTv: TextView by bindView(R.id.searchTv)

    val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IndexBookStoreClassifyPagerAdapter(
            this
        )
    }

    val fragmentView by LazyUtils.create {
        IndexBookStoreClassifyFragmentView(this)
    }

    val toolbar: LinearLayout by bindView(R.id.ll_toolbar)
    override fun onLazyLoad() {
        // Pads the toolbar for the status bar before fragmentView attaches the adapter, the
        // indicator, the search click and the ReadingPref observer.
        applyStatusBarPadding(toolbar)
        fragmentView.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes fragmentView from ReadingPref updates so the registry no longer calls into it
        // after destruction.
        fragmentView.unregister()
    }
}

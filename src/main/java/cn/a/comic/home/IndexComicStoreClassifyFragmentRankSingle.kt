/*
 * Reuses the classify screen with a rank-single pager adapter. After the base setup runs, it shows
 * the text label and passes View.INVISIBLE to hide the tab indicator.
 */
package cn.a.comic.home

import android.view.View
import ext.android.view.setVisible
import base.app.ext.showOrHide
import cn.a.comic.home.adapter.page.IndexComicStoreClassifyPagerAdapterRankSingle

class IndexComicStoreClassifyFragmentRankSingle : IndexComicStoreClassifyFragment() {

    override val pagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        IndexComicStoreClassifyPagerAdapterRankSingle(this)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        indicatorText.setVisible(true)
        indicator.showOrHide(false, View.INVISIBLE)
    }
}

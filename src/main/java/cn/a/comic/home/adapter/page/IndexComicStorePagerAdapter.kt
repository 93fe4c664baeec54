/*
 * Backs the comic store pager: page 0 is a store fragment from the routed service, page 1 is an
 * IndexComicStoreFragmentChild, and each later page is a tag fragment for one entry of
 * typesProvider. The page count and tag lookups call typesProvider on each use, so its list must
 * stay in step with the count the pager last saw. toggleReversed rebuilds only page 0.
 */
package cn.a.comic.home.adapter.page

import androidx.fragment.app.Fragment
import com.lanlatra.basic.observer.ObserverRegistry
import app.common.feature.service.ComicFragmentService
import cn.a.comic.home.IndexComicStoreFragment
import cn.a.comic.home.IndexComicStoreFragmentChild
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.ReadingPref
import lib.router.core.launcher.ServiceRouter

/**
 * 首页书城页面Adapter
 */
class IndexComicStorePagerAdapter(
    val ownerFragment: IndexComicStoreFragment,
    val typesProvider: () -> List<IndexBookStoreHeatTag>
) : BaseDynamicFragmentPagerAdapter(ownerFragment) {
    init {
        // Registers the owner fragment as the listener kept by IndexComicStoreFragmentChild's
        // companion, at adapter construction.
        IndexComicStoreFragmentChild.setValueChangeListener(ownerFragment)
    }

    val fragmentFactory: ComicFragmentService? =
        ServiceRouter.getInstance().getService(ComicFragmentService::class.java)


    /**
     * -1 表示未设置，此时每次都从 ReadingPref 读取
     * */
    var readingMode = -1
        get() {
            if (field == -1) {
                return ObserverRegistry.getInstance().get(ReadingPref::class.java)?.gender ?: 1
            }
            return field
        }

    override fun createFragment(i: Int): Fragment {
        // 0 按 1 处理
        val mode =
            readingMode.takeIf { it != 0 } ?: 1
        return when (i) {
            0 -> fragmentFactory?.createStoreFragment(0, true, mode)
            1 -> IndexComicStoreFragmentChild.newInstance(mode)
            else -> fragmentFactory?.createTagFragment(mode, typesProvider().get(i - 2).id)
        } ?: Fragment()
    }

    override fun getPageCount(): Int {
        return typesProvider().size + 2
    }

    override fun toggleReversed() {
        val itemCount = count

        val fragments = fragments
        if (fragments != null) {
            val tx = fragmentManager.beginTransaction()
            for (i in 0 until itemCount) {
                if (i == 0) {
                    val fragment = fragments[i]
                    fragments[i] = null
                    if (fragment != null) {
                        recycledFragments.add(fragment)
                        tx.remove(fragment)
                    }
                }
            }
            tx.commitNowAllowingStateLoss()
            notifyDataSetChanged()
        }
    }

}

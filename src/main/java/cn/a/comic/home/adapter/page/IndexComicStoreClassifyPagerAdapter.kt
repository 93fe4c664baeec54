/*
 * Supplies a two-page pager of classify fragments from the routed ComicFragmentService, each built
 * with the current readingMode. Until readingMode is set, it falls back to the stored ReadingPref
 * gender. toggleReversed discards every cached page, so the pager builds them all again with the
 * mode in force at that moment.
 */
package cn.a.comic.home.adapter.page

import androidx.fragment.app.Fragment
import com.lanlatra.basic.observer.ObserverRegistry
import app.common.feature.service.ComicFragmentService
import cn.a.comic.home.IndexComicStoreClassifyFragment
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.novel.sharebean.ReadingPref
import lib.router.core.launcher.ServiceRouter

open class IndexComicStoreClassifyPagerAdapter(
    fragment: IndexComicStoreClassifyFragment
) : BaseDynamicFragmentPagerAdapter(fragment) {
    /**
     * Looked up once per adapter; when no service is registered, createFragment falls back to an
     * empty Fragment.
     */
    val fragmentFactory: ComicFragmentService? =
        ServiceRouter.getInstance().getService(ComicFragmentService::class.java)

    override fun getPageCount() = 2

    /**
     * -1 表示未设置，此时每次都从 ReadingPref 读取
     * */
    var readingMode = -1
        get() {
            if (field == -1) {
                // Read on every access, so a gender change in ReadingPref shows up at the next
                // page creation; with no ReadingPref the mode is 1.
                return ObserverRegistry.getInstance().get(ReadingPref::class.java)?.gender ?: 1
            }
            return field
        }

    override fun createFragment(i: Int): Fragment {
        return when (i) {
            0 -> fragmentFactory?.createClassifyFragment(readingMode, i)
            // The second page passes 3 as its second argument, not its index 1.
            1 -> fragmentFactory?.createClassifyFragment(readingMode, 3)
            else -> null
        } ?: Fragment()
    }

    /**
     * 强制重建全部Fragment
     * */
    override fun toggleReversed() {
        val itemCount = count

        val fragments = fragments
        if (fragments != null) {
            val tx = fragmentManager.beginTransaction()
            for (i in 0 until itemCount) {
                val fragment = fragments[i]
                fragments[i] = null
                if (fragment != null) {
                    recycledFragments.add(fragment)
                    tx.remove(fragment)
                }
            }
            tx.commitNowAllowingStateLoss()
            notifyDataSetChanged()
        }
    }
}

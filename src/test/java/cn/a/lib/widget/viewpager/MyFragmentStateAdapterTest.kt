/*
 * Checks that MyFragmentStateAdapter builds a new fragment for a page that ViewPager2 drops and
 * creates again. That new fragment must still carry the first page's arguments. A host fragment
 * supplies the pager, so the adapter can use the host's child fragment manager. Each step idles
 * the main looper so the pager lays out and commits its fragment transactions before anything is
 * checked.
 */
package cn.a.lib.widget.viewpager

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFragmentStateAdapterTest {

    /**
     * The pager gets a generated view id, and it is the host's whole view, so requireView can be
     * cast to ViewPager2.
     */
    class Host : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ViewPager2(inflater.context).apply { id = View.generateViewId() }
    }

    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = View(inflater.context)
    }

    @Test
    fun aPageCreatedAgainAfterPagingAwayGetsAFreshFragment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        val pager = host.requireView() as ViewPager2
        // The argument marks page 0, so its later copy can be told apart by content rather than by
        // identity.
        val first = Page().apply { arguments = Bundle().apply { putInt("page", 0) } }
        pager.adapter = MyFragmentStateAdapter(host).apply { fragments = arrayListOf(first, Page(), Page(), Page(), Page(), Page()) }
        shadowOf(Looper.getMainLooper()).idle()
        // The first page is found under tag "f0" in the host's child fragment manager.
        assertEquals(first, host.childFragmentManager.findFragmentByTag("f0"))

        // Paging to the last page and back, so page 0's view is recycled and its page created again.
        for (page in (1..5) + (4 downTo 0)) {
            pager.setCurrentItem(page, false)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val again = host.childFragmentManager.findFragmentByTag("f0")!!
        // The fragment is a different instance, yet it keeps the same "page" argument, 0.
        assertNotSame(first, again)
        assertEquals(0, again.requireArguments().getInt("page"))
    }
}

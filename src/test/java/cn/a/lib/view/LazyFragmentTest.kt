/*
 * Checks when a LazyFragment subclass runs onLazyInit. One page has lazy loading off and one has
 * it on and starts hidden. The test counts each page's init calls across a second resume and a
 * later show.
 */
package cn.a.lib.view

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LazyFragmentTest {

    /**
     * Counts onLazyInit calls, and the constructor flag sets isLazyEnabled.
     */
    class Page(lazy: Boolean) : LazyFragment() {
        var inits = 0
        override var isLazyEnabled = lazy
        override fun onLazyInit() {
            inits++
        }
    }

    @Test
    fun aPageInitializesOnceWhenItFirstResumesOrIsShown() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val eager = Page(false)
        val hidden = Page(true)
        val fragments = controller.get().supportFragmentManager
        // commitNow runs the transaction at once, so both pages are resumed before the asserts.
        // The hide is in the same transaction, so the lazy page reaches resume already hidden.
        fragments.beginTransaction().add(android.R.id.content, eager).add(android.R.id.content, hidden).hide(hidden).commitNow()
        // Lazy loading off: the page initializes at its first resume only.
        assertEquals(1, eager.inits)
        // A full pause and resume cycle must not run the eager page's init a second time.
        controller.pause().resume()
        assertEquals(1, eager.inits)
        // Resumed hidden, the lazy page initializes once it is shown.
        assertEquals(0, hidden.inits)
        fragments.beginTransaction().show(hidden).commitNow()
        assertEquals(1, hidden.inits)
    }
}

/*
 * Checks the loading overlay that BaseActivity and BaseFragment put over their content. While the
 * overlay is shown, back presses are swallowed. complete, or a fragment's onError, removes the
 * overlay again.
 */
package com.lanlatra.basic.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanlatra.basic.fragment.BaseFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class TestActivity : BaseActivity()

    class TestFragment : BaseFragment() {
        override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(inflater.context)
    }

    @Test
    fun loadingOverlayBlocksBackUntilComplete() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        // The count is taken first because the content view may already hold children.
        val content = activity.getContentView()
        val before = content.childCount

        // show adds exactly one overlay child.
        activity.show(null)
        assertEquals(before + 1, content.childCount)
        // While the overlay is up, back does not finish the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // complete takes the overlay away again, and back then finishes as normal.
        activity.complete(null)
        assertEquals(before, content.childCount)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFragmentsFailedLoadTakesAwayItsLoadingOverlay() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val fragment = TestFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The content view made by createContentView is an empty FrameLayout, so the overlay is
        // its only child.
        val root = fragment.rootView as FrameLayout
        fragment.onLoading(null)
        assertEquals(1, root.childCount)
        // onError removes the overlay that onLoading added.
        fragment.onError(null, null)
        assertEquals(0, root.childCount)
    }
}

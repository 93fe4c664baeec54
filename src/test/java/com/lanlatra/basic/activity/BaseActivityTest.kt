package com.lanlatra.basic.activity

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

    @Test
    fun loadingOverlayBlocksBackUntilComplete() {
        val activity = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val content = activity.getContentView()
        val before = content.childCount

        activity.show(null)
        assertEquals(before + 1, content.childCount)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        activity.complete(null)
        assertEquals(before, content.childCount)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

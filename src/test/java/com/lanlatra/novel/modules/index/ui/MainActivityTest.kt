package com.lanlatra.novel.modules.index.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tabs' calls on the main screen select the store and bookshelf slots of its pager. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabCallsSelectTheStoreAndBookshelfSlots() {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/index/main").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        shadowOf(activity.mainLooper).idle()

        activity.gotoBookShelvesPage()
        assertEquals(1, activity.viewPager.currentItem)
        activity.switchToBookstore()
        assertEquals(MainActivity.getComicStoreIndex(), activity.viewPager.currentItem)
        assertEquals(MainActivity.getComicStoreIndex(), MainActivity.getCircleClassifyIndex())
        // The bookshelf's edit panel replaces the bottom bar inside this container.
        assertSame(activity.bottomNavBar, activity.getBottomContainer().findViewById(R.id.bvb))
    }
}

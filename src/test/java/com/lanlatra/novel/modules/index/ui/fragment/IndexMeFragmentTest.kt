/*
 * Opens MainActivity on tab 4 and checks IndexMeFragment against the server. The first test covers
 * the logged-in user's profile, reading time, gender preference, read history and unread count.
 * The second covers the logged-out hint and where each row leads. The third covers the night
 * switch, which goes through NightSwitchActivity and recreates the main screen in the other theme.
 * State is put in before the tab opens, through User.login, ObserverRegistry updates and
 * BookShelfDb read records. Results that arrive later are polled with await. inNightColours casts
 * the page background to ColorDrawable, so it throws for any other background.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.reader.base.theme.Theme
import app.reader.time.BookShelfDb
import com.lanlatra.basic.R
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules.user.UserScreens
import com.lanlatra.novel.modules.user.UserScreens.await
import com.lanlatra.novel.modules.user.ui.HelpActivity
import com.lanlatra.novel.modules.user.ui.LoginActivity
import com.lanlatra.novel.modules.user.ui.MessageCenterActivity
import com.lanlatra.novel.modules.user.ui.NightSwitchActivity
import com.lanlatra.novel.modules.user.ui.ReadingPreferencesThemesActivity
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.ReadingPref
import common.app.feature.main.index.support.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The "me" tab hosted in the main screen (/index/main), against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class IndexMeFragmentTest {

    private fun hostMe(): Pair<MainActivity, IndexMeFragment> {
        val main = UserScreens.mainTab(4)
        return main to main.pagerAdapter.meFragment
    }

    /**
     * The non-null assertion fails the test when no activity was started.
     */
    private fun nextStarted(): Intent = UserScreens.nextStarted()!!

    private fun View.text(id: Int) = findViewById<TextView>(id)

    /** The Me page in night colours: a dark background under a light title. */
    private fun View.inNightColours() =
        Color.luminance((background as ColorDrawable).color) < 0.1f && Color.luminance(text(R.id.tv_title).currentTextColor) > 0.6f

    @Test
    fun showsTheUserReadingTimePreferenceHistoryAndBadge() {
        var done = false
        User.login("reader01", "123456") { _, _ -> done = true }
        await { done }
        // 90 minutes today shows as 1.5 hours: 90 / 60 = 1.5.
        ObserverRegistry.getInstance().update(ReaderInfo::class.java, ReaderInfo().apply { day = TimeUtils.getTodayTime(); readTime = 90 * 60_000L })
        // gender 2 gives the label checked below.
        ObserverRegistry.getInstance().update(ReadingPref::class.java, ReadingPref().apply { gender = 2 })
        // Five read records, 1001 to 1005, with lastRead 1000 to 5000 ms.
        for (i in 1..5) BookShelfDb.instance.saveReadRecord(BookReadRecord().apply {
            bookId = "100$i"; bookName = "书$i"; lastRead = i * 1000L
        })

        val (_, me) = hostMe()
        val root = me.requireView()
        assertEquals("书友小林", root.text(R.id.tv_nickname).text.toString())
        assertEquals("账号:reader01", root.text(R.id.tv_user_id).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.tv_click_login).visibility)
        assertEquals("1.5小时", root.text(R.id.tv_read_time).text.toString())
        assertEquals("女生", root.text(R.id.tv_reading_pref_gender).text.toString())
        // The history shows 4 of the 5 records, and the next line checks that no book appears
        // twice.
        await { me.booksHistoryAdapter.items.size == 4 }
        assertEquals(4, me.booksHistoryAdapter.items.map { it.bookId }.distinct().size)

        // The main screen hands the tab the user's unread messages.
        await { root.text(R.id.tv_notify_num).text.toString() == "4条未读" }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.view_notify_red_point).visibility)
        // Setting the count to 0 updates the label and hides the red point at once.
        me.setUnreadCount(0)
        assertEquals("0条未读", root.text(R.id.tv_notify_num).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.view_notify_red_point).visibility)
    }

    @Test
    fun loggedOutShowsTheLoginHintAndTheMenuOpensTheUserScreens() {
        val (main, me) = hostMe()
        val root = me.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_click_login).visibility)
        // The title 我的, below the status bar, shows whole in its row.
        val title = root.text(R.id.tv_title)
        // The title's bottom inside its parent's height shows the status-bar offset does not push
        // it out of the row.
        assertTrue(title.bottom <= (title.parent as View).height)
        // The store tab of the main screen has set the default preference (boys).
        assertEquals("男生", root.text(R.id.tv_reading_pref_gender).text.toString())

        // Logged out, the user row and the comments row both lead to login, while help and
        // messages open directly.
        root.findViewById<View>(R.id.cl_userinfo).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        root.findViewById<View>(R.id.fl_help_feedback).performClick()
        assertEquals(HelpActivity::class.java.name, nextStarted().component!!.className)
        root.findViewById<View>(R.id.fl_notfiy).performClick()
        assertEquals(MessageCenterActivity::class.java.name, nextStarted().component!!.className)
        root.findViewById<View>(R.id.fl_my_comment).performClick() // logged out: the login screen
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)

        // The reading preference opens for a result; its gender comes back to the label.
        root.findViewById<View>(R.id.fl_reading_pref).performClick()
        // Reading preferences opens for a result; receiveResult feeds gender 2 back, and the label
        // updates from it.
        val forResult = shadowOf(main).nextStartedActivityForResult
        assertEquals(ReadingPreferencesThemesActivity::class.java.name, forResult.intent.component!!.className)
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, Intent().putExtra("gender", 2))
        assertEquals("女生", root.text(R.id.tv_reading_pref_gender).text.toString())
    }

    @Test
    fun nightSwitchGoesThroughTheScreenshotFade() {
        // The controller is kept because after a recreation it holds the new activity.
        val controller = UserScreens.mainTabController(4)
        val main = controller.get()
        assertFalse(NightModeUtils.isNightMode(main))
        // The version check's dialog, put off with 以后再说, does not come back when the switch recreates the screen.
        await { (ShadowDialog.getLatestDialog() as? UpdateDialog)?.isShowing == true }
        // The final count relies on this: once put off, no second update dialog appears after
        // either recreation.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_update_cancel).performClick()
        main.pagerAdapter.meFragment.requireView().findViewById<View>(R.id.pib_night_mode2).performClick()
        // The moon button starts NightSwitchActivity rather than switching the theme in place.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(NightSwitchActivity::class.java.name, intent.component!!.className)
        // The theme is already night once the fade screen is set up, and the screen has finished
        // after 600 ms.
        val fade = Robolectric.buildActivity(NightSwitchActivity::class.java, intent).setup().get()
        assertTrue(Theme.getInstance().isNightMode)
        UserScreens.settle(600)
        assertTrue(fade.isFinishing)
        // The app's night mode: the main screen comes back in night colours, its Me page's switch and moon on.
        val night = controller.get()
        // Not the same instance, so the main screen was recreated.
        assertNotSame(main, night)
        assertTrue(NightModeUtils.isNightMode(night))
        UserScreens.layout(night)
        val root = night.pagerAdapter.meFragment.requireView()
        assertTrue(root.findViewById<android.widget.CompoundButton>(R.id.switch_night_mode).isChecked)
        // In night mode the moon uses the plain drawable, and in day mode the checked one, as
        // checked further down.
        assertEquals(R.drawable.ic_pib_night_mode, shadowOf(root.findViewById<CheckBox>(R.id.pib_night_mode2).buttonDrawable).createdFromResId)
        assertTrue(root.inNightColours())

        // The switch row: unchecking it turns the light theme back on, and the moon follows.
        root.findViewById<View>(R.id.fl_night_mode).performClick()
        // Clicking the row turns the light theme back on at once; 100 ms of settling is enough
        // before the recreated screen is read.
        assertFalse(Theme.getInstance().isNightMode)
        UserScreens.settle(100)
        val day = controller.get()
        assertFalse(NightModeUtils.isNightMode(day))
        UserScreens.layout(day)
        val dayRoot = day.pagerAdapter.meFragment.requireView()
        assertEquals(R.drawable.ic_pib_night_mode_checked, shadowOf(dayRoot.findViewById<CheckBox>(R.id.pib_night_mode2).buttonDrawable).createdFromResId)
        assertFalse(dayRoot.inNightColours())
        UserScreens.settle()
        // Exactly one update dialog was shown over all three screens.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is UpdateDialog })
    }
}

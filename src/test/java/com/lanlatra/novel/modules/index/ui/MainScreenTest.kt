/*
 * Drives MainActivity from the package's own launch intent under Robolectric and checks what the
 * user meets there: the five tabs, the update dialog and its download, the Me tab's unread badge,
 * reading totals merged by the server, and back while the bookshelf is in edit mode. Every test
 * starts through launch(), which asserts the launcher component, runs the controller through
 * setup() and then lays out the activity with UserScreens. Tests that need an account call login()
 * first. Results that arrive later are polled with await rather than asserted at once. Stopping
 * FreshProcess.server is how one test makes the download fail.
 */
package com.lanlatra.novel.modules.index.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.index.adpater.IndexBookshelfRvAdapter
import com.lanlatra.novel.modules.user.UserScreens
import com.lanlatra.novel.modules.user.UserScreens.await
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.repository.ApiModel
import common.app.feature.main.index.support.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import start.FreshProcess
import java.io.File
import java.util.zip.ZipFile

/** The main screen as the app's launcher: its tabs, the version check and update, the badge, the reading totals, back. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * A getter, so each use reads the application of the current Robolectric run rather than one
     * captured when the test class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The manifest's launcher, started as the system starts the app. */
    private fun launch(): ActivityController<MainActivity> {
        // The non-null assertion fails the test at once if the manifest declares no launcher; the
        // next line then pins that launcher to MainActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // setup() runs create, start, resume and visible, and UserScreens.layout is applied before
        // any test clicks a view or compares positions.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { UserScreens.layout(it.get()) }
    }

    private fun login() {
        // The login callback may come later, so the user is captured in a local and await polls
        // until it is set; the callback's second argument is ignored.
        var user: User? = null
        User.login("reader01", "123456") { u, _ -> user = u }
        await { user != null }
    }

    /**
     * Child i of the bottom bar is the nav item for page i, which the first test relies on when it
     * matches each click to the page with the same index.
     */
    private fun MainActivity.navItem(index: Int) = bottomNavBar.getChildAt(index)

    /**
     * Null when no dialog has been shown or the latest one is another kind, so await can poll on
     * it without a cast error.
     */
    private fun updateDialog() = ShadowDialog.getLatestDialog() as? UpdateDialog

    /**
     * The file the update download is checked in: the external cache directory when there is one,
     * else the internal cache.
     */
    private fun apk() = File(app.externalCacheDir ?: app.cacheDir, "noval.apk")

    @Test
    fun launcherShowsFiveTabsAndANavClickSelectsItsPageAtOnce() {
        val main = launch().get()
        val pages = main.pagerAdapter
        assertEquals(5, pages.itemCount)
        assertEquals(5, main.bottomNavBar.childCount)
        // Swiping between pages is off, so the nav bar is the only way the test changes page.
        assertFalse(main.viewPager.isUserInputEnabled)
        val expected = listOf(pages.storeFragment, pages.bookshelfFragment, pages.circleFragment, pages.popularizeFragment, pages.meFragment)
        // Clicking from the last item down to the first makes every click a change of page. The
        // idle scroll state after each click shows the switch is immediate, with no smooth scroll
        // to wait for.
        for (i in 4 downTo 0) {
            main.navItem(i).performClick()
            assertEquals(ViewPager2.SCROLL_STATE_IDLE, main.viewPager.scrollState)
            assertSame(expected[i], pages.getFragment(main.viewPager.currentItem))
        }
        // The loop ends on item 0, so this pins getComicStoreIndex to 0.
        assertEquals(MainActivity.getComicStoreIndex(), main.viewPager.currentItem)

        // The bookshelf item again: the shelf goes to its top and refreshes.
        main.navItem(1).performClick()
        val refresh = pages.bookshelfFragment.requireView().findViewById<SwipeRefreshLayout>(R.id.srl)
        assertFalse(refresh.isRefreshing)
        // The click before only selected the shelf page; a second click on the item already
        // selected is what starts the refresh.
        main.navItem(1).performClick()
        assertTrue(refresh.isRefreshing)
    }

    @Test
    fun aNewerVersionShowsTheDialogAndTheUpgradeDownloadsTheApk() {
        launch()
        // The version check finishes some time after launch, so the test waits for the dialog
        // instead of expecting it at once.
        await { updateDialog()?.isShowing == true }
        val dialog = updateDialog()!!
        assertEquals("有新版本更新啦！", dialog.findViewById<TextView>(R.id.tv_update_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.tv_update_content).text.startsWith("1. 漫画圈子上线"))
        // A visible cancel button marks an update the user may put off; the forced case below
        // expects it gone.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_update_cancel).visibility)

        dialog.findViewById<View>(R.id.tv_update_confirm).performClick()
        // After the download the dialog closes, and its progress bar still reads 100.
        await { !dialog.isShowing }
        assertEquals(100, dialog.findViewById<ProgressBar>(R.id.pb_update).progress)
        // Finding AndroidManifest.xml in the file as a zip shows a whole APK was saved, not an
        // empty or cut-off file.
        ZipFile(apk()).use { assertTrue(it.getEntry("AndroidManifest.xml") != null) }
    }

    @Test
    fun aFailedDownloadLetsTheUpgradeBeTappedAgain() {
        launch()
        await { updateDialog()?.isShowing == true }
        val dialog = updateDialog()!!
        // The server is stopped only after the dialog is up, so the check succeeds and the
        // download started by the click fails.
        FreshProcess.server.stop()
        val confirm = dialog.findViewById<View>(R.id.tv_update_confirm)
        confirm.performClick()
        UserScreens.settle(600)
        // After the failure the confirm button is enabled again and the progress row is hidden, so
        // the user can tap again.
        assertTrue(confirm.isEnabled)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ll_update_progress).visibility)
    }

    @Test
    fun aForcedUpdateDownloadsAtOnceAndKeepsTheDialogWhileACurrentAppGetsNone() {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // Lowering the installed version name to 0.9 is what makes this launch's check a forced
        // update.
        info.versionName = "0.9"
        launch()
        // In a forced update the download starts without a tap, so the wait covers both the dialog
        // and the APK file appearing.
        await { updateDialog()?.isShowing == true && apk().exists() }
        val dialog = updateDialog()!!
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_update_cancel).visibility)
        // Progress 100 with confirm enabled again marks the end of the download; the dialog is
        // still showing after a settle.
        await { dialog.findViewById<ProgressBar>(R.id.pb_update).progress == 100 && dialog.findViewById<View>(R.id.tv_update_confirm).isEnabled }
        UserScreens.settle()
        assertTrue(dialog.isShowing)

        // With the version raised to 1.2.0 a second launch gets no dialog, so the latest dialog is
        // still the one from the first launch.
        info.versionName = "1.2.0"
        launch()
        UserScreens.settle(600)
        assertSame(dialog, updateDialog())
    }

    @Test
    fun theMeTabBadgeFollowsTheUnreadCount() {
        login()
        val controller = launch()
        val main = controller.get()
        // Child 1 of the Me nav item is its badge view.
        val badge = main.navItem(4).let { (it as android.view.ViewGroup).getChildAt(1) }
        await { badge.visibility == View.VISIBLE }
        // The server reports 4 unread messages for this account, so the badge count is 4 and the
        // Me page shows 4 unread.
        assertEquals(4, User.getInstance().userInfo.badgeCount)
        main.navItem(4).performClick()
        val unread = main.pagerAdapter.meFragment.requireView().findViewById<TextView>(R.id.tv_notify_num)
        await { unread.text.toString() == "4条未读" }

        var read = false
        // Messages 1 to 4 are marked read on the server in one call, with their ids joined by
        // commas, which brings the count to 0.
        ApiModel.api.readMessages(User.getInstance().id, "1,2,3,4").subscribe { read = true }
        await { read }
        // Pausing and resuming the activity is how the test gets the count asked for again; only
        // after that do badge and label show 0.
        controller.pause().resume()
        await { badge.visibility == View.GONE && unread.text.toString() == "0条未读" }
        assertEquals(0, User.getInstance().userInfo.badgeCount)
    }

    @Test
    fun readingTotalsFromTheServerAreKept() {
        login()
        Global.getInstance().putConfig(ReaderInfo::class.java, ReaderInfo().apply {
            // Today's local reading time is 20 minutes: 20 * 60000 = 1,200,000 ms, or 1200 s.
            day = TimeUtils.today(); readTime = 20 * 60_000L
        })
        launch()
        // The server adds today's 20 minutes to the user's earlier days (5400 s and 1800 s).
        await { Global.getInstance().getConfig(ReaderInfo::class.java)!!.totalReadTime == (5400 + 1800 + 1200) * 1000L }
        // Today's reading time stays at the local 1200 s, while the total takes the server's sum.
        assertEquals(1200 * 1000L, Global.getInstance().getConfig(ReaderInfo::class.java)!!.readTime)
    }

    @Test
    fun backLeavesTheBookshelfEditModeBeforeTheScreen() {
        val main = launch().get()
        main.navItem(1).performClick()
        val shelf = main.pagerAdapter.bookshelfFragment
        // Edit mode is turned on directly on the fragment, not through its menu.
        shelf.setEditMode(true)
        val adapter = shelf.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_bookshelf).adapter as IndexBookshelfRvAdapter
        assertTrue(adapter.editable)
        // The bookshelf takes the first back to leave edit mode and the activity stays; only the
        // second back finishes the screen.
        main.onBackPressed()
        assertFalse(adapter.editable)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}

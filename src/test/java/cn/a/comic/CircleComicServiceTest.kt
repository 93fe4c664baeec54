/*
 * Drives the comic-picking path of circle publishing through real screens under Robolectric. The
 * publish dialog's add-comic button starts an activity; the test replays that recorded intent to
 * build the select screen. That screen's own dialog searches and sends the chosen comic back to
 * the publish dialog. Both tests log in first and wait with CircleTestSupport.await, which idles
 * the main looper while network work runs on other threads. The second test counts suggestion
 * requests in the HTTP log, so the typing pause can be measured against the looper clock.
 */
package cn.a.comic

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.CircleTestSupport.await
import cn.a.comic.home.dialog.CirclePublishDialog
import com.lanlatra.novel.modules.user.UserScreens
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.novel.modules_index.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Adding a comic to a post: publish dialog → comic-select screen → search dialog → the pick comes back. */
@RunWith(RobolectricTestRunner::class)
class CircleComicServiceTest {

    @Test
    fun aComicFoundInTheAddDialogShowsInThePublishDialog() {
        CircleTestSupport.login()
        // The host from UserScreens.mainTab(2) carries the circle fragment, whose publish button
        // opens the CirclePublishDialog that ShadowDialog returns.
        val host = UserScreens.mainTab(2)
        host.pagerAdapter.circleFragment.requireView().findViewById<View>(R.id.tv_publish).performClick()
        val publish = ShadowDialog.getLatestDialog() as CirclePublishDialog
        publish.findViewById<View>(R.id.ib_add_comic_book).performClick()
        // Robolectric only records started activities, so the intent the host asked for is built
        // and set up by hand to get the select screen.
        val intent = shadowOf(host).nextStartedActivity
        val selectScreen = Robolectric.buildActivity(CircleTransparentActivity::class.java, intent).setup().get()

        // Setting up the select screen shows its add dialog, so the latest dialog is now that one
        // rather than the publish dialog.
        val add = ShadowDialog.getLatestDialog()
        assertEquals(Lifecycle.State.RESUMED, (add as LifecycleOwner).lifecycle.currentState)
        val confirm = add.findViewById<LoadableButton>(R.id.btn_confirm)
        // Confirm stays disabled until a result row is clicked, as the check after the click
        // shows.
        assertFalse(confirm.isEnabled)
        val search = add.findViewById<EditText>(R.id.et_search)
        search.setText("机甲")
        // The editor's search action fills rv_list, while typed text alone feeds the suggestion
        // list vagueRv, as the next test shows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = add.findViewById<RecyclerView>(R.id.rv_list)
        // Each pass idles the looper and forces a measure and layout, because
        // findViewHolderForAdapterPosition only finds rows that a layout has created.
        await {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            results.measure(0, 0); results.layout(0, 0, 1080, 4000)
            results.findViewHolderForAdapterPosition(0) != null
        }
        val row = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("机甲少年", row.findViewById<TextView>(R.id.tv_book_name).text.toString())
        row.performClick()
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        // The pick comes back asynchronously, so the wait ends only once the publish dialog's
        // comic block turns visible; by then the add dialog is dismissed and the select screen is
        // finishing.
        await { publish.findViewById<View>(R.id.ll_comic).visibility == View.VISIBLE }
        assertFalse(add.isShowing)
        assertTrue(selectScreen.isFinishing)
        assertEquals("机甲少年", publish.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("8.8分", publish.findViewById<TextView>(R.id.tv_score).text.toString())
        // Once a comic is attached, the add-comic button is GONE.
        assertEquals(View.GONE, publish.findViewById<View>(R.id.ib_add_comic_book).visibility)
    }

    @Test
    fun keysTypedWithinThePauseAskForSuggestionsOnceAfterIt() {
        CircleTestSupport.login()
        Robolectric.buildActivity(CircleTransparentActivity::class.java).setup()
        val add = ShadowDialog.getLatestDialog()
        val search = add.findViewById<EditText>(R.id.et_search)
        search.setText("机")
        search.setText("机甲")
        // Counts the GET requests to search/quick that the HTTP log under this tag has recorded so
        // far.
        val asked = { ShadowLog.getLogsForTag("ReportManagerExtV24").count { it.msg.startsWith("--> GET") && "search/quick" in it.msg } }
        // The clock stands within the typing pause for a second of the network's time: nothing is asked yet.
        val until = System.currentTimeMillis() + 1000
        // idle() runs only tasks already due, so the looper clock stays inside the typing pause
        // while a second of real time gives any request the chance to reach the log.
        while (asked() == 0 && System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(0, asked())
        // Advancing the looper clock by 200 ms passes the pause; the two setText calls made within
        // it lead to exactly one request, whose suggestions fill vagueRv.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        await { add.findViewById<RecyclerView>(R.id.vagueRv).adapter!!.itemCount > 0 }
        assertEquals(1, asked())
    }
}

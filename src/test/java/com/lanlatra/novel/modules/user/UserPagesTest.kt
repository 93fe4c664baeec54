/*
 * Drives four user screens in Robolectric and checks both what the screens show and what the
 * server replacement keeps. Each test opens its Activity by route through UserScreens.start, which
 * navigates with ARouter and builds the Activity that the route starts. Answers arrive on a
 * network thread and are delivered to the main looper, so every check on loaded data first goes
 * through await. After clicks that add or change rows, the test calls UserScreens.layout so the
 * RecyclerViews bind the rows it then reads with row.
 */
package com.lanlatra.novel.modules.user

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import com.lanlatra.novel.modules.user.UserScreens.await
import com.lanlatra.novel.modules.user.bean.HelpItem
import com.lanlatra.novel.modules.user.ui.FeedbackActivity
import com.lanlatra.novel.modules.user.ui.HelpActivity
import com.lanlatra.novel.modules.user.ui.MessageCenterActivity
import com.lanlatra.novel.modules.user.ui.ReadingPreferencesThemesActivity
import com.lanlatra.novel.sharebean.LocalHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.FreshProcess

/** /user/feedback, /user/help, /user/message_center and /user/reading_pref against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class UserPagesTest {

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not bound, and the !!
     * then throws, so every call needs a layout before it and a position that lies inside the
     * laid-out window.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun feedbackNeedsATagAndTextAndReachesTheServer() {
        // The Postcard carries the book's id and name as extras, as a screen opening feedback for
        // a book would send them.
        val activity = UserScreens.start<FeedbackActivity>("/user/feedback") { it.withLong("book_id", 1001L).withString("book_name", "星海归途") }
        // Six is the tag count the test expects from the server's feedback tags; until they
        // arrive, the tag list is empty and row would fail.
        await { activity.tagAdapter.itemCount == 6 }
        UserScreens.layout(activity)
        activity.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast())

        val tags = activity.findViewById<RecyclerView>(R.id.rv_tags)
        // Row 1's tag is picked, so the next submit gets past the tag check and stops at the empty
        // text.
        tags.row(1).findViewById<View>(R.id.tv_tag).performClick()
        UserScreens.layout(activity)
        tags.row(1).findViewById<View>(R.id.tv_tag).performClick() // the picked tag stays picked
        UserScreens.layout(activity)
        assertTrue(tags.row(1).findViewById<View>(R.id.tv_tag).isSelected)
        assertEquals("章节缺失", activity.tagAdapter.selectedTag!!.name)
        activity.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_content).setText("第三章没有内容")
        activity.findViewById<View>(R.id.tv_submit).performClick()
        // The Activity finishes once the post is answered, so isFinishing marks the round trip as
        // done; the toast read next is the one shown on success.
        await { activity.isFinishing }
        assertEquals("感谢反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpGroupsExpandAndCollapseAndLinksOpenTheirAnswer() {
        val activity = UserScreens.start<HelpActivity>("/user/help")
        // The group without questions is left out: 2 groups and 5 questions.
        await { activity.helpAdapter.itemCount == 7 }
        UserScreens.layout(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rv_help)
        // The title view's tag holds the HelpItem bound to the row, which lets the test watch that
        // item's expansion state.
        val item = list.row(1).findViewById<View>(R.id.ll_title).tag as HelpItem
        list.row(1).findViewById<View>(R.id.ll_title).performClick()
        // The open and close run on the looper clock, and await advances that clock in steps of 20
        // ms. The status is expected to read 2 once the answer is fully open and 0 once it is
        // closed.
        await { item.expansionStatus == 2 }
        assertTrue(item.foldView.isShown)
        assertTrue(item.foldHeight > 0)
        list.row(1).findViewById<View>(R.id.ll_title).performClick()
        await { item.expansionStatus == 0 }
        assertFalse(item.foldView.isShown)

        // Row 6 is the last of the seven rows. Its answer opens in a dialog, whose decor view
        // findText then searches for the text.
        list.row(6).findViewById<View>(R.id.ll_title).performClick()
        assertNotNull(ShadowDialog.getLatestDialog())
        assertNotNull(UserScreens.findText(ShadowDialog.getLatestDialog().window!!.decorView, "使用本应用即表示你同意用户协议中的各项条款。"))
    }

    @Test
    fun anOpenAnswerScrolledBackIntoAShortWindowShowsWhole() {
        val activity = UserScreens.start<HelpActivity>("/user/help")
        await { activity.helpAdapter.itemCount == 7 }
        val list = activity.findViewById<RecyclerView>(R.id.rv_help)
        UserScreens.layout(activity)
        // The first and the third answers open; the second opens and closes again.
        for ((position, status) in listOf(1 to 2, 3 to 2, 2 to 2, 2 to 0)) {
            val title = list.row(position).findViewById<View>(R.id.ll_title)
            title.performClick()
            await { (title.tag as HelpItem).expansionStatus == status }
            UserScreens.layout(activity)
        }
        // In a short window the rows scroll through recycled views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 50)
        // Five scrolls of 40 px move 200 px through a window 50 px tall, so rows leave the window
        // and come back in recycled views.
        repeat(5) { list.scrollBy(0, 40) }
        val third = list.row(3).findViewById<View>(R.id.tv_content)
        assertTrue(third.isShown)
        // The open answer that came back in a recycled view must take its full measured fold
        // height, not the height left over from the view's earlier row.
        assertEquals((list.row(3).findViewById<View>(R.id.ll_title).tag as HelpItem).foldHeight, third.height)
    }

    @Test
    fun messagesAreReadAndDeletedOnTheServer() {
        val activity = UserScreens.start<MessageCenterActivity>("/user/message_center")
        await { activity.msgAdapter.items.size == 4 }
        UserScreens.layout(activity)
        val list = activity.findViewById<RecyclerView>(R.id.rv_msg)
        assertEquals("提现通知", activity.msgAdapter.items[0].title) // newest first
        // The whole list came: its footer shows no loading row.
        assertEquals(View.GONE, list.row(4).findViewById<View>(R.id.ll_loading).visibility)
        // The red dot is visible only on an unread message; the click on the row marks it read, on
        // the server and in the adapter.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.view_redpoint).visibility)
        list.row(0).performClick()
        await { activity.msgAdapter.items[0].status == 1 }
        // Idling lets the adapter's rebind run before the dot is checked again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.view_redpoint).visibility)

        // Edit mode turns row clicks into selection; two selected rows make the delete label read
        // 删除(2).
        activity.findViewById<View>(R.id.tv_edit).performClick()
        UserScreens.layout(activity)
        list.row(1).performClick()
        list.row(2).performClick()
        assertEquals("删除(2)", activity.findViewById<TextView>(R.id.tv_delete).text.toString())
        activity.findViewById<View>(R.id.tv_delete).performClick()
        await { activity.msgAdapter.items.size == 2 }
        // Deleting rows 1 and 2 out of four leaves the first and the last message, with ids 4 and
        // 1.
        assertEquals(listOf(4, 1), activity.msgAdapter.items.map { it.id })

        // The server keeps both: a new visit sees two messages, the first one read.
        val again = UserScreens.start<MessageCenterActivity>("/user/message_center")
        await { again.msgAdapter.items.size == 2 }
        assertEquals(listOf(1, 0), again.msgAdapter.items.map { it.status })
    }

    @Test
    fun readingPrefPicksUpToSixThemesAndSavesThem() {
        val activity = UserScreens.start<ReadingPreferencesThemesActivity>("/user/reading_pref")
        val list = activity.findViewById<RecyclerView>(R.id.rv_themes)
        await { list.adapter?.itemCount == 8 }
        UserScreens.layout(activity)
        // Seven clicks: positions 7 to 2 make six picks, and the seventh, position 1, is refused
        // with the toast checked next.
        for (position in listOf(7, 6, 5, 4, 3, 2, 1)) {
            list.row(position).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("最多选择6个主题", ShadowToast.getTextOfLatestToast())
        list.row(7).performClick() // unpicks
        shadowOf(Looper.getMainLooper()).idle()
        list.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("确定", activity.findViewById<TextView>(R.id.tv_submit).text.toString())

        UserScreens.settle() // the other type's themes arrive too
        activity.findViewById<View>(R.id.tv_submit).performClick()
        // The saved ids follow the click order: positions 6, 5, 4, 3, 2 and then 0 give 107 to 103
        // and then 101, so each id is 101 plus the row's position.
        assertEquals(listOf(107, 106, 105, 104, 103, 101), LocalHome.get(1).home.map { it.id })
        assertEquals(listOf(201, 202, 203, 204, 205, 206), LocalHome.get(2).home.map { it.id })
    }
}

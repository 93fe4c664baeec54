/*
 * Checks LoadMoreCommonRecyclerViewAdapter. It adds a footer row after the items and fires its
 * load-more listener when the list settles at the bottom. The footer holder's state, whether
 * loading, idle with an end mark, reset or error, decides whether a further load may fire. The
 * test drives the footer directly and scrolls the list in a real activity window.
 */
package com.lanlatra.basic.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoadMoreCommonRecyclerViewAdapterTest {

    private class Books : LoadMoreCommonRecyclerViewAdapter<String>() {
        override fun getLayoutRes(viewType: Int) = android.R.layout.simple_list_item_1
        override fun onBindItem(holder: CommonViewHolder, position: Int, item: String) {
            holder.setText(android.R.id.text1, item)
        }
    }

    /** Scrolls to the end and lets the list come to rest there. */
    private fun RecyclerView.settleAtBottom() {
        // This jumps to the last row first. The short smooth scroll afterwards gives the list a
        // scroll to settle from, and the one-second idle lets it finish.
        scrollToPosition(adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        smoothScrollBy(0, 50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun footerRowAndLoadMoreStates() {
        val adapter = Books()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        activity.setContentView(rv)
        // With no items there is no footer row either.
        assertEquals(0, adapter.itemCount)

        var loads = 0
        adapter.setOnLoadMoreListener { loads++ }
        adapter.addAll((1..20).map { "book $it" })
        shadowOf(Looper.getMainLooper()).idle()
        // There are 20 items plus one footer row.
        assertEquals(21, adapter.itemCount)
        assertEquals(LoadMoreCommonRecyclerViewAdapter.loadMoreViewType, adapter.getItemViewType(20))
        // In a 3-span grid the footer at position 20 takes all 3 spans, while an item takes 1.
        assertEquals(3, adapter.getSpanSizeLookup(3).getSpanSize(20))
        assertEquals(1, adapter.getSpanSizeLookup(3).getSpanSize(0))

        // The holder made by newLoadMoreViewHolder is the one the list shows as its footer. The
        // extra view is switched off while a load runs.
        val footer = adapter.newLoadMoreViewHolder()
        val refresh = View(rv.context)
        footer.setFooterView(refresh)
        rv.settleAtBottom()
        assertTrue(footer.itemView.parent === rv)
        assertEquals(1, loads)
        assertTrue(footer.isLoading)
        assertFalse(refresh.isEnabled)
        assertEquals(View.VISIBLE, footer.findView<View>(R.id.ll_loading).visibility)

        rv.settleAtBottom()
        // While the footer is still loading, settling at the bottom again does not fire a second
        // load.
        assertEquals(1, loads)

        (footer as CommonLoadMoreViewHolder).setShowEnd(true)
        // With the end mark enabled, the idle state shows the end row and hides the loading row.
        // The next settle fires nothing.
        footer.showIdle()
        assertEquals(View.VISIBLE, footer.findView<View>(R.id.ll_end).visibility)
        assertEquals(View.GONE, footer.findView<View>(R.id.ll_loading).visibility)
        rv.settleAtBottom()
        assertEquals(1, loads)

        // reset lets the next settle at the bottom fire again.
        footer.reset()
        rv.settleAtBottom()
        assertEquals(2, loads)

        footer.showError()
        assertFalse(footer.isLoading)
        assertEquals(View.VISIBLE, footer.findView<View>(R.id.tv_error).visibility)
        // The error state hides the loading row as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, footer.findView<View>(R.id.ll_loading).visibility)
    }
}

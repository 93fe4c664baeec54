/*
 * Checks CommonRecyclerViewAdapter. It shows a fixed number of empty rows until there are items.
 * It shifts every position by the header count. It binds rows only after a delay when one is set.
 * Lists are placed in an activity window, and the main looper is idled so that layout and any
 * pending binds run before the shown texts are read.
 */
package com.lanlatra.basic.adapter

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonRecyclerViewAdapterTest {

    /**
     * Both the header count and the bind delay can be set per test. getEmptyCount of 2 gives two
     * placeholder rows while the list has no items.
     */
    private class TextAdapter(private val header: Int = 0, private val delay: Long = 0) : CommonRecyclerViewAdapter<String>() {
        override fun getLayoutRes(viewType: Int) = android.R.layout.simple_list_item_1
        override fun getEmptyCount() = 2
        override fun getHeaderCount() = header
        override fun getBindDelay() = delay
        override fun onBindItem(holder: CommonViewHolder, position: Int, item: String) {
            holder.setText(android.R.id.text1, item)
        }
        override fun onBindEmpty(holder: CommonViewHolder, position: Int) {
            holder.setText(android.R.id.text1, "empty")
        }
    }

    /** A list shown in an activity's window. */
    private fun list(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            activity.setContentView(this)
            relayout()
        }
    }

    private fun relayout() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Reads the shown rows in layout order. Each row is a simple_list_item_1 TextView.
     */
    private fun RecyclerView.texts() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun emptyRowsThenItemsAreBound() {
        val adapter = TextAdapter()
        val rv = list(adapter)
        assertEquals(listOf("empty", "empty"), rv.texts())

        adapter.replaceAll(listOf("a", "b", "c"))
        // Removing index 1 drops "b". Once there are items, the item count no longer includes the
        // empty rows.
        adapter.removeAt(1)
        relayout()
        assertEquals(2, adapter.itemCount)
        assertEquals(listOf("a", "c"), rv.texts())
        assertEquals(false, adapter.isEmpty())
    }

    @Test
    fun headerOffsetsPositions() {
        val adapter = TextAdapter(header = 1)
        adapter.replaceAll(listOf("a", "b"))
        val inserted = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted += positionStart
            }
        })
        // With one header and two items, the new item's list index 2 becomes adapter position 3.
        adapter.addAll(listOf("c"))
        assertEquals(listOf(3), inserted)
        // An item equal to an earlier one is inserted at the end.
        adapter.add("a")
        assertEquals(listOf(3, 4), inserted)
        // getItem takes an adapter position: position 1 minus one header is list index 0, which is
        // "a".
        assertEquals("a", adapter.getItem(1))

        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val holder = adapter.onCreateViewHolder(parent, 0)
        // Position 2 maps to list index 1, which is "b". A plain FrameLayout parent is enough to
        // create and bind a holder outside a RecyclerView.
        adapter.onBindViewHolder(holder, 2)
        assertEquals("b", holder.getView<TextView>(android.R.id.text1).text.toString())
    }

    @Test
    fun positiveBindDelayDefersBinding() {
        val adapter = TextAdapter(delay = 50)
        adapter.replaceAll(listOf("a", "b"))
        val rv = list(adapter)
        // With a 50 ms delay the rows are laid out before they are bound, so their text is still
        // empty.
        assertEquals(listOf("", ""), rv.texts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(listOf("a", "b"), rv.texts())
    }
}

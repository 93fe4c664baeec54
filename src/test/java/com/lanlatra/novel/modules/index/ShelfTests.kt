/*
 * Shared setup and inspection helpers for the bookshelf tests. book and record write straight into
 * BookShelfDb while building their beans, so calling them is the setup. startRoute navigates an
 * ARouter path and builds the activity it started, relying on started and await. These idle the
 * main looper and poll every 10 ms for up to ten seconds before asserting. rows and texts lay a
 * RecyclerView out at a fixed width and collect each row's visible, non-blank text in adapter
 * order.
 */
package com.lanlatra.novel.modules.index

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.reader.CollBookBean
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the bookshelf's tests share: books, idling, starting routes. */
object ShelfTests {

    val db: BookShelfDb get() = BookShelfDb.instance

    /**
     * Every book gets the same chapter fields; only the id, add time, top time and folder differ.
     * When dir is given, the book is moved into that folder after being added.
     */
    fun book(id: String, addTime: Long, topTime: Long = 0, dir: String? = null): CollBookBean {
        val book = CollBookBean().apply {
            bookId = id
            title = "Book $id"
            chapterCount = 10
            lastChapter = "Chapter 10"
            addShelfTime = addTime
            this.topTime = topTime
        }
        db.add(book)
        if (dir != null) db.moveToDir(listOf(id), dir)
        return book
    }

    /**
     * The record is saved inside apply, so the returned bean is already stored. chapterIndex 1
     * goes with the name "Chapter 2".
     */
    fun record(id: String, lastRead: Long, collBook: CollBookBean? = null) = BookReadRecord().apply {
        bookId = id
        bookName = "Book $id"
        readChapterName = "Chapter 2"
        chapterIndex = 1
        this.lastRead = lastRead
        this.collBook = collBook
        db.saveReadRecord(this)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Starts [path] as the app does and returns the Activity it opened. */
    inline fun <reified T : Activity> startRoute(path: String, build: (com.alibaba.android.arouter.facade.Postcard) -> Unit = {}): T {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build(path).also(build).navigation(app)
        // started keeps the first non-null intent. Robolectric does not create started activities,
        // so T is built here from that intent.
        val intent = started { shadowOf(app).nextStartedActivity }
        val activity = Robolectric.buildActivity(T::class.java, intent).setup().get()
        // The start is also on the list of starts for a result: it is not the Activity's own.
        while (shadowOf(activity).nextStartedActivityForResult != null) continue
        return activity
    }

    /** What [next] finds once the navigation (its interceptors run off the main thread) has started it. */
    fun <T> started(next: () -> T?): T {
        var found: T? = null
        await { if (found == null) found = next(); found != null }
        return found!!
    }

    /** Lays the list out so that its rows are bound. */
    fun layout(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        // The height is the measured height but at least 1 pixel, so an empty list still gets a
        // non-zero layout.
        list.layout(0, 0, 1080, list.measuredHeight.coerceAtLeast(1))
    }

    fun rows(list: RecyclerView): List<View> {
        layout(list)
        // Children are sorted by adapter position because child order need not match adapter
        // order.
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
    }

    fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // Views that are not visible are skipped with their whole subtree, and blank texts are
            // dropped, so texts(row)[0] is the first visible label.
            if (v.visibility != View.VISIBLE) return
            if (v is android.widget.TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }
}

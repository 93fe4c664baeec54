/*
 * Walks the folder screen through three uses against the shelf database: creating a folder for
 * checked books, adding books to an existing folder, and opening a folder to move books out. Each
 * step starts the route with ShelfTests.startRoute. The outcome is read back through db.getDirs,
 * which maps folder names to book ids.
 */
package com.lanlatra.novel.modules.index.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.index.ShelfTests.db
import com.lanlatra.novel.modules.index.ShelfTests.rows
import com.lanlatra.novel.modules.index.ShelfTests.texts
import com.lanlatra.novel.modules_index.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** /index/book_division: create a folder for the shelf's checked books, put books in one, open one and move books out. */
@RunWith(RobolectricTestRunner::class)
class BookDivisionActivityTest {

    @Test
    fun foldersAreCreatedFilledOpenedAndEmptied() {
        // Three books, where 1003 is already in the folder Old and the other two are in no folder.
        ShelfTests.book("1001", 1)
        ShelfTests.book("1002", 2)
        ShelfTests.book("1003", 3, dir = "Old")

        // From the shelf's edit mode: the new-folder row and the folders.
        var activity = ShelfTests.startRoute<BookDivisionActivity>("/index/book_division") {
            it.withStringArrayList("selectedbookid", arrayListOf("1001"))
        }
        var list = activity.findViewById<RecyclerView>(R.id.rv_manage_list)
        // Row 0 is the new-folder entry, followed by the folder Old.
        assertEquals(listOf("新建分组", "Old"), rows(list).map { texts(it)[0] })
        rows(list)[0].performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialogInput(dialog).setText("New")
        // Confirming the name puts the checked book 1001 in New and finishes the screen. idle runs
        // the queued work before the checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShelfTests.idle()
        assertTrue(activity.isFinishing)
        assertEquals(mapOf("Old" to listOf("1003"), "New" to listOf("1001")), db.getDirs())

        // Into an existing folder.
        activity = ShelfTests.startRoute("/index/book_division") { it.withStringArrayList("selectedbookid", arrayListOf("1002")) }
        list = activity.findViewById(R.id.rv_manage_list)
        // Row 1 is Old, and tapping it adds 1002. The ids are sorted because the order inside the
        // folder is not part of the check.
        rows(list)[1].performClick()
        assertEquals(listOf("1002", "1003"), db.getDirs()["Old"]!!.sorted())

        // A folder opened from the shelf: its books; edit mode moves the checked ones out.
        activity = ShelfTests.startRoute("/index/book_division") { it.withString("dirname", "Old") }
        list = activity.findViewById(R.id.rv_manage_list)
        assertEquals(setOf("Book 1002", "Book 1003"), rows(list).map { texts(it)[0] }.toSet())
        // In edit mode a row tap checks the book. The action button then moves 1002 out, leaving
        // only 1003 in both the folder and the list.
        activity.findViewById<TextView>(R.id.tv_manage_edit).performClick()
        rows(list).first { texts(it)[0] == "Book 1002" }.performClick()
        activity.findViewById<TextView>(R.id.tv_manage_action).performClick()
        assertEquals(listOf("1003"), db.getDirs()["Old"])
        assertEquals(listOf("Book 1003"), rows(list).map { texts(it)[0] })
    }

    /**
     * Finds the dialog's input by type, searching its decor view depth first for the first
     * EditText.
     */
    private fun dialogInput(dialog: AlertDialog): EditText {
        fun find(v: android.view.View): EditText? = when (v) {
            is EditText -> v
            is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return find(dialog.window!!.decorView)!!
    }
}

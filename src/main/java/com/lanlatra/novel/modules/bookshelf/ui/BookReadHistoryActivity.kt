/*
 * Shows the stored reading records in a list and lets the user delete some of them in edit mode.
 * load reads the records from BookShelfDb, refills the adapter and shows the empty text when there
 * are none. The adapter's selection callback keeps the delete button's state and count label in
 * step. Deleting writes to the database first, then clears the selection and reloads from the
 * database.
 */
package com.lanlatra.novel.modules.bookshelf.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.time.BookShelfDb
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules.bookshelf.adapter.BookReadHistoryRvAdapter
import com.lanlatra.novel.modules_bookshelf.R

/**
 * /bookshelf/book_read_history: the reading history, the book read last first; edit mode checks
 * records and deletes them.
 */
class BookReadHistoryActivity : BaseActivity() {

    /**
     * Each selection change reports its checked count to onSelectionChanged, which updates the
     * delete button.
     */
    private val adapter = BookReadHistoryRvAdapter { onSelectionChanged(it.checkedCount) }

    private val editView by lazy { findViewById<TextView>(R.id.tv_manage_edit) }
    private val actionView by lazy { findViewById<TextView>(R.id.tv_manage_action) }

    override fun getLayoutResId() = R.layout.activity_bookshelf_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_manage_title).setText(R.string.bookshelf_history)
        findViewById<View>(R.id.tv_manage_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_manage_list).adapter = adapter
        editView.setOnClickListener { setEditMode(!adapter.isEditMode()) }
        findViewById<View>(R.id.tv_manage_select_all).setOnClickListener {
            // A toggle: when every item is checked (for example 5 of 5), a tap clears the
            // selection; otherwise it checks all items.
            if (adapter.checkedCount == adapter.dataCount) adapter.clearSelection() else adapter.selectAll()
        }
        actionView.setOnClickListener {
            BookShelfDb.instance.deleteReadRecords(adapter.checkedRecords.map { it.bookId })
            adapter.clearSelection(false)
            load()
        }
        load()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return, but not in edit mode, so the list under the user's checks does not
        // change.
        if (!adapter.isEditMode()) load()
    }

    private fun load() {
        adapter.replaceAll(BookShelfDb.instance.getReadRecords())
        findViewById<View>(R.id.tv_manage_empty).visibility = if (adapter.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun setEditMode(edit: Boolean) {
        adapter.setEditMode(edit)
        adapter.notifyDataSetChanged()
        editView.setText(if (edit) R.string.bookshelf_edit_complete else R.string.bookshelf_edit)
        findViewById<View>(R.id.ll_manage_edit_bar).visibility = if (edit) View.VISIBLE else View.GONE
    }

    private fun onSelectionChanged(count: Int) {
        // Delete is enabled only when at least one record is checked, and the label carries the
        // count, for example 3.
        actionView.isEnabled = count > 0
        actionView.text = getString(R.string.multi_delete_with_num, count)
    }

    override fun onBackPressed() {
        if (adapter.isEditMode()) setEditMode(false) else super.onBackPressed()
    }
}

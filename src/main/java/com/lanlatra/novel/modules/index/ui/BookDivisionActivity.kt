package com.lanlatra.novel.modules.index.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.novel.ui.index.home.bookshelf.BookshelfDirs
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.reader.BookshelfDirMapInner
import common.app.feature.main.index.support.BookshelfDirStore
import common.app.feature.main.index.support.CreateDirItem

/**
 * /index/book_division: the bookshelf's folders. With the extra "selectedbookid" (the shelf's checked
 * books) it lists a new-folder row and the folders, and puts the books into the one chosen; with
 * "dirname" it shows that folder's books, which edit mode moves out of it.
 */
class BookDivisionActivity : BaseActivity() {

    private val selectedIds: ArrayList<String>? by lazy { intent.getStringArrayListExtra("selectedbookid") }
    private val dirName: String? by lazy { intent.getStringExtra("dirname") }

    private val adapter = DirManagerAdapter({ onItemClick(it) }, { onSelectionChanged(it.size) })

    private val editView by lazy { findViewById<TextView>(R.id.tv_manage_edit) }
    private val editBar by lazy { findViewById<View>(R.id.ll_manage_edit_bar) }
    private val actionView by lazy { findViewById<TextView>(R.id.tv_manage_action) }
    private var editing = false

    override fun getLayoutResId() = R.layout.activity_bookshelf_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_manage_title).text = dirName ?: getString(R.string.bookshelf_division_title)
        findViewById<View>(R.id.tv_manage_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_manage_list).adapter = adapter
        editView.visibility = if (dirName != null) View.VISIBLE else View.GONE
        editView.setOnClickListener { setEditing(!editing) }
        actionView.setText(R.string.bookshelf_move_out)
        findViewById<View>(R.id.tv_manage_select_all).setOnClickListener { adapter.selectAll() }
        actionView.setOnClickListener {
            BookShelfDb.instance.moveToDir(adapter.selectedBooks.map { it.bookId }, null)
            setEditing(false)
            load()
        }
        load()
    }

    private fun load() {
        val items = ArrayList<Any>()
        val dir = dirName
        if (dir != null) {
            items.addAll(BookshelfDirStore.getDirMap()?.get(dir)?.book.orEmpty())
        } else {
            items.add(CreateDirItem(getString(R.string.bookshelf_new_dir)))
            items.addAll(BookshelfDirs.getDirConfig().dirsList)
        }
        adapter.replaceItems(items)
        findViewById<View>(R.id.tv_manage_empty).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun setEditing(editing: Boolean) {
        this.editing = editing
        adapter.setEditable(editing)
        editView.setText(if (editing) R.string.bookshelf_edit_complete else R.string.bookshelf_edit)
        editBar.visibility = if (editing) View.VISIBLE else View.GONE
    }

    private fun onSelectionChanged(count: Int) {
        actionView.isEnabled = count > 0
    }

    private fun onItemClick(item: Any) {
        when (item) {
            is CreateDirItem -> {
                val input = EditText(this).apply { setHint(R.string.bookshelf_dir_name_hint) }
                AlertDialog.Builder(this)
                    .setTitle(R.string.bookshelf_new_dir)
                    .setView(input)
                    .setPositiveButton(R.string.bookshelf_ok) { _, _ ->
                        val name = input.text.toString().trim()
                        if (name.isNotEmpty()) moveSelectedTo(name)
                    }
                    .setNegativeButton(R.string.bookshelf_cancel, null)
                    .show()
            }
            is BookshelfDirMapInner -> {
                if (selectedIds != null) {
                    moveSelectedTo(item.title)
                } else {
                    ARouter.getInstance().build("/index/book_division").withString("dirname", item.title).navigation(this)
                }
            }
        }
    }

    /** Puts the shelf's checked books into the folder [dir] and goes back to the shelf. */
    private fun moveSelectedTo(dir: String) {
        val ids = selectedIds.orEmpty()
        if (ids.isNotEmpty()) {
            BookShelfDb.instance.moveToDir(ids, dir)
        }
        finish()
    }
}

/*
 * Lists the download queue and keeps it current by registering itself with DownloadManager from
 * onCreate until onDestroy. load runs only from onDownloadListChanged, so the list first fills
 * when the manager reports the list, which the true flag asks it to do at once. A list change
 * rebuilds the rows from getDownloads, while chapter progress and finished downloads only redraw
 * the rows already shown. In edit mode the checked items are removed from the manager, and then
 * edit mode is left.
 */
package com.lanlatra.novel.modules.bookshelf.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.modules.bookshelf.adapter.DownloadBookRvAdapter
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules_bookshelf.R
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean

/**
 * /bookshelf/book_download_manger: the book downloads with their progress (tap the ring to pause or
 * go on), in queue order or reversed; edit mode checks downloads and takes them off the queue.
 */
class DownloadBookManagerActivity : BaseActivity(), DownloadService.DownloadListener {

    private val adapter = DownloadBookRvAdapter { onSelectionChanged(it.checkedCount) }

    private val editView by lazy { findViewById<TextView>(R.id.tv_manage_edit) }
    private val actionView by lazy { findViewById<TextView>(R.id.tv_manage_action) }
    /**
     * Whether the queue is shown reversed. It is kept so that each reload uses the order the sort
     * button last chose.
     */
    private var reversed = false

    override fun getLayoutResId() = R.layout.activity_bookshelf_manage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_manage_title).setText(R.string.bookshelf_download)
        findViewById<View>(R.id.tv_manage_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_manage_list).adapter = adapter
        findViewById<View>(R.id.tv_manage_sort).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                reversed = !reversed
                // Flips the rows already shown in place; the flag makes later loads match.
                adapter.reverseItems()
            }
        }
        editView.setOnClickListener { setEditMode(!adapter.isEditMode()) }
        findViewById<View>(R.id.tv_manage_select_all).setOnClickListener {
            if (adapter.checkedCount == adapter.dataCount) adapter.deselectAll() else adapter.selectAll()
        }
        actionView.setOnClickListener {
            DownloadManager.remove(adapter.checkedItems)
            // Leaving edit mode also re-reads the adapter's checked count for the delete button.
            setEditMode(false)
        }
        DownloadManager.addListener(this, true)
    }

    override fun onDestroy() {
        DownloadManager.removeListener(this)
        super.onDestroy()
    }

    private fun load() {
        val downloads = DownloadManager.getDownloads()
        // reversed() returns a new list, so [A, B, C] shows as [C, B, A] and the manager's list is
        // left as it is.
        adapter.replaceAll(if (reversed) downloads.reversed() else downloads)
        findViewById<View>(R.id.tv_manage_empty).visibility = if (downloads.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun setEditMode(edit: Boolean) {
        adapter.setEditMode(edit)
        editView.setText(if (edit) R.string.bookshelf_edit_complete else R.string.bookshelf_edit)
        findViewById<View>(R.id.ll_manage_edit_bar).visibility = if (edit) View.VISIBLE else View.GONE
        onSelectionChanged(adapter.checkedCount)
    }

    private fun onSelectionChanged(count: Int) {
        actionView.isEnabled = count > 0
        actionView.text = getString(R.string.multi_delete_with_num, count)
    }

    override fun onDownloadListChanged() = load()

    override fun onChapterDownloaded(bookDownload: BookDownload, currentChapterBean: BookChapterBean, finishCount: Int, totalCount: Int, success: Boolean) {
        adapter.notifyDataSetChanged()
    }

    override fun onDownloadFinished(bookDownload: BookDownload) {
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        if (adapter.isEditMode()) setEditMode(false) else super.onBackPressed()
    }
}

/*
 * Lists downloaded books with per-row download progress, a pause/resume control and an edit mode
 * for multi-select. Unlike reading history, selection is stored on each BookDownload through
 * setChecked, so checkedItems and checkedCount simply scan the items. Binding fills progress and
 * read position, the latter looked up in BookShelfDb. It also sets the root tag to the checkbox in
 * edit mode or to the download otherwise. The ring progress bar doubles as a button whose clicks
 * go to DownloadManager. selectAll, deselectAll and the checkbox listener notify
 * selectionListener; setEditMode does not.
 */
package com.lanlatra.novel.modules.bookshelf.adapter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.core.util.setVisibility
import lib.skin.core.SkinManager
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.basic.util.ImageLoadUtils
import app.reader.time.BookShelfDb
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules_bookshelf.R
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.widget.RingProgressbar

/**
 * 下载书籍的适配器
 */
class DownloadBookRvAdapter(private val selectionListener: (DownloadBookRvAdapter) -> Unit) : CommonRecyclerViewAdapter<BookDownload>() {

    init {
        replaceAll(items)
    }

    /**
     * 是否是编辑模式
     */
    private var editMode = false

    /**
     * 获取选中的项目
     */
    val checkedItems: List<BookDownload>
        get() {
            // Results follow list order, which reverseItems flips.
            return items.filter { it.isChecked() }
        }


    /**
     * 获取被选中的数量
     */
    val checkedCount: Int
        get() {
            return items.count {
                return@count it.isChecked()
            }
        }

    /**
     * 判断当前是否处于编辑模式
     */
    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * 全选
     */
    fun selectAll() {
        // Flags every item, tells the host, then redraws so visible checkboxes show the new state.
        items.forEach {
            it.setChecked(true)
        }
        selectionListener(this)
        notifyDataSetChanged()
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        // Entering edit mode clears every item's flag. A change in either direction redraws all
        // rows so checkboxes appear or disappear; repeated calls with the same value do nothing.
        if (this.editMode != editMode) {
            this.editMode = editMode
            if (editMode) {
                items.forEach {
                    it.setChecked(false)
                }
            }
            notifyDataSetChanged()
        }
    }

    //倒序排列
    fun reverseItems() {
        // Reverses the backing list in place; selection flags travel with their items.
        items.reverse()
        notifyDataSetChanged()
    }

    /**
     * 清空选中的record
     */
    fun deselectAll() {
        items.forEach {
            it.setChecked(false)
        }
        selectionListener(this)
        notifyDataSetChanged()
    }

    val checkedChangeListener: CompoundButton.OnCheckedChangeListener by lazy {
        object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // The tag is set to this row's download during binding, before the listener is
                // reattached.
                val download = buttonView.tag as BookDownload
                download.setChecked(isChecked)
                selectionListener(this@DownloadBookRvAdapter)
            }
        }
    }

    private val actionClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(it: View) {
            val download = it.tag as BookDownload
            // A paused download is resumed, and if it had failed, the failed flag is cleared and
            // saved through DownloadManager.update first. A running download is paused.
            if (download.isPaused()) {
                if (download.isFailed()) {
                    download.setFailed(false)
                    DownloadManager.update(download)
                }
                DownloadManager.resume(download)
            } else {
                DownloadManager.pause(download)
            }
        }
    }
    private val itemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (isEditMode()) {
                val checkBox = v.tag as CompoundButton
                checkBox.toggle()
            } else {
                val download = v.tag as BookDownload
                val postcard = ARouter.getInstance().build("/reader/detail")
                postcard.withString("book_id", download.getBookId())
                postcard.withParcelable("coll_book", download.getCollBook())
                // Outside edit mode every row opens the reader detail route with the book id and
                // cached book, request code 100.
                val activity = ActivityUtil.getActivity(context, Activity::class.java)!!
                postcard.navigation(activity, 100)
            }
        }
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val download = getItem(position)

        val book = download.getCollBook()

        holder.setText(R.id.tv_title, book.getTitle())

        val progressbar = holder.findView<RingProgressbar>(R.id.progressbar)

        val pgBgView = holder.findView<View>(R.id.progressbar_bg)

        progressbar.setProgress(download.getProgress())
        val theme = SkinManager.getInstance().currentSkin
        progressbar.setProgressColor(theme.getColor(1))

        // At 100 or more, the bar and its background are hidden and its click is removed. Below
        // that, it shows "继续" when paused or the raw progress value when running, and stays
        // clickable.
        if (progressbar.getProgress() >= 100f) {
            //下载完成
            progressbar.setOnClickListener(null)
            progressbar.setClickable(false)
            progressbar.setText("完成")
            setVisibility(progressbar, false)
            setVisibility(pgBgView, false)
        } else {
            // actionClickListener reads the download back from this tag.
            progressbar.setTag(download)
            if (download.isPaused()) {
                progressbar.setText("继续")
            } else {
                progressbar.setText("${download.getProgress()}")
            }
            progressbar.setOnClickListener(actionClickListener)
            setVisibility(progressbar, true)
            setVisibility(pgBgView, true)
        }

        holder.setVisibility(R.id.tv_status, if (download.isFailed()) View.VISIBLE else View.GONE)

        val checkBox = holder.findView<CheckBox>(R.id.cb_check)
        // The listener is removed before the tag and checked state are set, so rebinding a
        // recycled row does not flip another download's flag. It is reattached near the end of
        // binding.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.setTag(download)
        checkBox.setChecked(download.isChecked())
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE)
        } else {
            checkBox.setVisibility(View.GONE)
        }

        val record = BookShelfDb.getReadRecord(download.getBookId())
        // The chapter index is zero-based, so index 4 of a 30-chapter book shows chapter 5 of 30.
        // A missing record, a null chapter id or a negative index shows the unread text.
        if (record != null && record.getChapterId() != null && record.getChapterIndex() >= 0) {
            val currentRead = record.getChapterIndex() + 1
            holder.setText(R.id.tv_has_read, context.getString(R.string.index_chapter_progress, currentRead, book.getChapterCount()))
        } else {
            holder.setTextRes(R.id.tv_has_read, R.string.unread)
        }

        holder.setText(R.id.tv_last, context.getString(R.string.serialize_to, book.getLastChapter()))

        holder.loadImage(R.id.iv_cover, book.getCover()) {
            return@loadImage ImageLoadUtils.applyBookCover(this, context)
        }
        //秒转毫秒
        holder.setText(R.id.tv_time, DateUtils.formatTime(book.getUpdateTime() * 1000))
        holder.setVisibility(R.id.tv_time, if (editMode) View.GONE else View.VISIBLE)
        holder.setVisibility(R.id.tv_time, View.INVISIBLE)
        checkBox.setOnCheckedChangeListener(checkedChangeListener)
        val rootItemView = holder.findView<View>(R.id.rv_root)
        // Edit mode makes a row click toggle the checkbox; otherwise the click opens the book.
        if (editMode) {
            rootItemView.setTag(checkBox)
        } else {
            rootItemView.setTag(download)
        }
        rootItemView.setOnClickListener(itemClickListener)
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_download_book_manager_new
}

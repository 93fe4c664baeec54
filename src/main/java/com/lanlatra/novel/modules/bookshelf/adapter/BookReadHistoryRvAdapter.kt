/*
 * Shows the user's reading-history records and lets them pick several at once in an edit mode.
 * Selection is kept in checkedMap, keyed by record and separate from the item list. The checkbox
 * listener writes into that map, and selectAll, clearSelection and the listener each call
 * selectionListener so the host can refresh its counts. bindRecord chooses what each row's root
 * view carries as its tag: the checkbox in edit mode, so a row click toggles it, or the record
 * otherwise, so a click opens a detail screen.
 */
package com.lanlatra.novel.modules.bookshelf.adapter

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import app.core.util.config.DebugConfig
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.novel.modules_bookshelf.R
import com.lanlatra.novel.sharebean.BookReadRecord
import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

/**
 * 历史轨迹适配器
 */
class BookReadHistoryRvAdapter(private val selectionListener: (BookReadHistoryRvAdapter) -> Unit) : CommonRecyclerViewAdapter<BookReadRecord>() {

    /**
     * 是否是编辑模式
     */
    private var editMode = false

    /**
     * 记录每个item选中状态
     */
    private val checkedMap = HashMap<BookReadRecord, Boolean>()

    /**
     * 获取选种的Item
     */
    val checkedRecords: List<BookReadRecord>
        get() {
            // Keeps only entries whose value is true; a record unchecked through the listener
            // stays in the map with false and is skipped. The order follows HashMap iteration, not
            // list order.
            return checkedMap
                    .filter { it.value }
                    .map { it.key }
        }

    /**
     * In debug builds the result ends in " ->", so "3.120" becomes "3.120 ->"; in other builds it
     * is empty and rows show only the chapter name.
     */
    fun debugPrefix(str: String): String {
        return if (DebugConfig.isDebug()) {
            "$str ->"
        } else {
            ""
        }
    }

    /**
     * 获取被选中的nums
     */
    val checkedCount: Int
        get() {
            // Counts the true entries by the same rule as checkedRecords, so false entries left by
            // unchecking are not counted.
            return if (checkedMap.isEmpty()) {
                0
            } else {
                checkedMap.count {
                    return@count it.value
                }
            }
        }

    /**
     * 判断当前是否处于编辑模式
     */
    fun isEditMode(): Boolean {
        return editMode
    }

    /**
     * 判断record是否已经被选中
     * @return true 代表已经被选中 false 代表未被选中
     */
    fun isChecked(record: BookReadRecord): Boolean {
        // Records never touched count as unchecked; lookup matches keys through the record's
        // equals and hashCode.
        return checkedMap[record] ?: false
    }

    /**
     * 全选
     */
    fun selectAll() {
        // Marks every current item true, then redraws all rows so bound checkboxes pick up the new
        // state before the host is told.
        items.forEachIndexed { _, item ->
            if (!isChecked(item)) {
                checkedMap[item] = true
            }
        }
        notifyDataSetChanged()
        selectionListener(this)
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        // Calls with the current value do nothing. Entering edit mode starts from an empty
        // selection and redraws rows through clearSelection; leaving it only flips the flag.
        if (this.editMode != editMode) {
            this.editMode = editMode
            if (editMode) {
                clearSelection()
            }
        }
    }

    /**
     * 清空选种的record
     * @param notify 是否需要刷新数据
     */
    fun clearSelection(notify: Boolean = true) {
        // With notify false the map is still emptied and the host still told, but rows are not
        // redrawn, for callers that refresh the data themselves.
        checkedMap.clear()
        if (notify) {
            notifyDataSetChanged()
        }
        selectionListener(this)
    }

    val checkedChangeListener: CompoundButton.OnCheckedChangeListener by lazy {

        object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // bindRecord sets the record as this checkbox's tag before attaching the listener,
                // so the cast holds for bound rows.
                checkedMap[buttonView.tag as BookReadRecord] = isChecked
                selectionListener(this@BookReadHistoryRvAdapter)
            }
        }
    }

    private val itemClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (isEditMode()) {
                // In edit mode the root's tag is the row's checkbox; toggling it fires
                // checkedChangeListener, which updates the map and the host.
                val checkBox = v.tag as CompoundButton
                checkBox.toggle()
            } else {
                val record = v.tag as BookReadRecord
                // Clicking a local record outside edit mode opens nothing.
                if (!record.isLocal) {
                    val collBook = record.getCollBook()
                    // Without a cached book the id is parsed to a Long for the store detail route;
                    // with one, the reader detail route gets the string id plus the book as a
                    // parcelable. Both start the hosting Activity for a result with request code
                    // 100.
                    if (collBook == null) {
                        val postcard = ARouter.getInstance().build("/bookstore/book_detail_tran")
                        postcard.withLong("book_id", record.bookId.toLong())
                        postcard.withTransition(0, 0)
                        val activity = ActivityUtil.getActivity(context, Activity::class.java)!!
                        postcard.navigation(activity, 100)
                    } else {
                        val postcard = ARouter.getInstance().build("/reader/detail")
                        postcard.withString("book_id", record.bookId)
                        postcard.withParcelable("coll_book", collBook)
                        val activity = ActivityUtil.getActivity(context, Activity::class.java)!!
                        postcard.navigation(activity, 100)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        return bindRecord(holder, getItem(position), position)
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_book_read_history

    fun bindRecord(holder: CommonViewHolder, record: BookReadRecord, position: Int) {
        holder.setText(R.id.tv_title, record.bookName)
        // Example: chapter index 3, position 120 and name "Ch 4" give "3.120 ->Ch 4" in debug and
        // "Ch 4" otherwise.
        val read = debugPrefix("${record.getChapterIndex()}.${record.getReadPosition()}") + record.readChapterName
        val readProgress = context.getString(R.string.read_to, read)
        holder.setText(R.id.tv_last_chapter, readProgress)
        val lastRead = context.getString(R.string.browse_time) + " " + DateUtils.format(record.lastRead, "yyyy-MM-dd HH:mm")
        holder.setText(R.id.tv_last_time, lastRead)
        holder.loadImage(R.id.iv_cover, record.cover) {
            return@loadImage ImageLoadUtils.applyBookCover(this, context)
        }
        val checkBox = holder.findView<CheckBox>(R.id.cb_check)
        val rootItemView = holder.findView<View>(R.id.rv_root)
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE)
            // The listener is removed before setChecked so that restoring the state on a recycled
            // checkbox does not write into checkedMap for the record it showed before.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.setChecked(isChecked(record))
            checkBox.setTag(record)
            checkBox.setOnCheckedChangeListener(checkedChangeListener)
            rootItemView.setTag(checkBox)
        } else {
            checkBox.setVisibility(View.GONE)
            rootItemView.setTag(record)
        }
        rootItemView.setOnClickListener(itemClickListener)
    }

}

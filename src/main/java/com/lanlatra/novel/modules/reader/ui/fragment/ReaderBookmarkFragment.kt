/*
 * Shows the reader's bookmark list for the current book and lets the user jump to or delete a
 * bookmark. Nothing loads until the host ReaderActivity reports its book through the listener
 * registered in onLazyLoad. That listener stores the book, fills the header and loads the
 * bookmarks from BookShelfDb. Deletions update both the adapter and the database, then switch the
 * status layout between empty and content.
 */
package com.lanlatra.novel.modules.reader.ui.fragment

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.reader.adapter.BookmarkRvAdapter
import com.lanlatra.novel.modules.reader.ui.ReaderActivity
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import app.core.common.util.TextFormatUtils
import app.reader.time.BookShelfDb
import shared.ui.binding.delegate.bindView

class ReaderBookmarkFragment : BaseFragment(R.layout.fragment_read_bookmark) {

    /** 书籍信息 */
    private lateinit var mDetail: CollBookBean

    /** 书签列表的状态布局 */
    private lateinit var mSl: StatusLayout

    /** 书籍名 */
    private val bookNameView: TextView by bindView(R.id.tv_bookname)

    /** 统计信息 */
    private val statusView: SimpleTextView by bindView(R.id.tv_status)

    /** 书签列表 */
    private val recyclerView: RecyclerView by bindView(R.id.rv_bookmark)

    private val adapter =
        BookmarkRvAdapter({
            // A tap jumps the host reader to the bookmark's saved chapter and page.
            getHostActivity<ReaderActivity>().jumpTo(it.chapterPos, it.pagePos)
        }, {
            // The bookmark is removed from the on-screen list and from the stored bookmarks of the
            // loaded book, so the two stay in step.
            remove(it)
            BookShelfDb.removeBookmark(mDetail.bookId, it)
            // Rechecking the count after removal shows the empty state once the last bookmark is
            // deleted.
            if (itemCount == 0) {
                mSl.showEmpty()
            } else {
                mSl.showContent()
            }
        })

    init {
        // Keeps this fragment instance across configuration changes.
        retainInstance = true
    }

    override fun onLazyLoad() {
        recyclerView.adapter = adapter
        // The status layout wraps the list so empty and content states replace it in place.
        val sl = StatusLayout.wrap(recyclerView)
        mSl = sl
        getHostActivity<ReaderActivity>().setCollBookLoadListener {
            bookNameView.text = it.title
            statusView.text =
                "${TextFormatUtils.format(it.wordCount)} ${context!!.getString(R.string.chapter_sum_n_num, it.chapterCount)}"
            // Stored here so later deletions know which book's bookmarks to edit.
            mDetail = it
            adapter.replaceAll(BookShelfDb.getBookmarks(it.bookId))
            if (adapter.itemCount == 0) {
                sl.showEmpty()
            } else {
                sl.showContent()
            }
        }
    }
}

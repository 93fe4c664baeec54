/*
 * Sets up the "me" page: registers state keys for the download, comment and message counts, and
 * loads reading history. initHistory attaches the adapter, reads all records on a background
 * thread, then switches to the UI thread to fill the list.
 */
package index.me

import app.novel.basic.data.state.StateKeys
import app.novel.reader.record.ReadRecords
import com.lanlatra.basic.util.doAsync
import com.lanlatra.novel.modules.index.ui.fragment.IndexMeFragment
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.basic.util.uiThread

fun IndexMeFragment.initCache() {
    StateKeys.register("AllDownloadBooks")
}

fun IndexMeFragment.initComment() {
    StateKeys.register("indexMeCommentCount")
}

/**
 * 初始化历史记录列表
 */
fun IndexMeFragment.initHistory() {

    rvMineBooksHistory.adapter = booksHistoryAdapter

    doAsync {
        val list = ReadRecords.getAllRecords()
        // 刷新历史记录列表
        uiThread { fragment ->
            fragment?.run {
                if (list.isEmpty()) {
                    // With no records, one empty BookReadRecord is shown so the list still has a
                    // single item.
                    booksHistoryAdapter.replaceAll(mutableListOf<BookReadRecord>().apply {
                        add(BookReadRecord())
                    })
                } else {
                    // Keeps the last four records; 10 records show entries 6 to 9, and fewer than
                    // four show them all.
                    booksHistoryAdapter.replaceAll(list.takeLast(4))
                }
            }
        }
    }

}


fun IndexMeFragment.initMsg() {
    StateKeys.register("indexMeMsgCount")
}

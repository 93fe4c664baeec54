/*
 * Two bookshelf extension helpers. One fills an empty local reading record from the shelf's
 * chapter index and returns that index. The other puts a debug-only dialog showing the stored
 * record in front of entry to the reader.
 */
package app.index.bookshelf.recommend

import app.core.util.config.DebugConfig
import base.dialog.DialogHelper
import com.lanlatra.novel.modules.index.adpater.IndexBookshelfRvAdapter
import com.lanlatra.novel.sharebean.BookReadRecordV2
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * 描述: 获取阅读进度
 */
fun CollBookBean.getCurrentProgress(): Int? {
    val bookRecord = BookReadRecordV2.load(this.bookId)
    // 本地记录为空时，用书架中的章节进度初始化
    if (bookRecord.chapter == 0 && bookRecord.pagePos == 0
        && currentReadChapterIndex != null && currentReadChapterIndex!! > 0) {
        bookRecord.bookId = bookId
        bookRecord.chapter = currentReadChapterIndex
        bookRecord.pagePos = 0
        bookRecord.save()
    }
    // The shelf index is returned even when the record is left alone; for example, index 5 with an
    // empty record saves chapter 5, page 0, and returns 5.
    return currentReadChapterIndex
}

/**
 *  转至阅读界面
 *  @param destBookId 目标书籍Id
 *  @param onContinue 继续阅读
 */
fun IndexBookshelfRvAdapter.toReaderActivity(destBookId: String?, onContinue: () -> Unit) {
    // 调试模式下先展示本地阅读记录
    if (DebugConfig.isDebug()) {
        val bookRecord = BookReadRecordV2.load(destBookId)
        val path = BookReadRecordV2.getZipPath(destBookId)
        // Chapter and page are stored from zero, so one is added for display; chapter 0, page 2
        // reads "1.3".
        val msg = "历史记录：${bookRecord.chapter + 1}.${bookRecord.pagePos + 1} , " + "zip包：$path"
        DialogHelper.createConfirmDialog(
                "本地V2",
                msg,
            "进入",
            "取消",
            {
                it.dismiss()
                // Proceeds to the reader only after the confirm button; cancelling skips onContinue
                // entirely.
                onContinue.invoke()
            },
            {
                it.dismiss()
            },
            {})?.show()
    } else {
        onContinue.invoke()
    }
}

/*
 * Runs one delayed check of whether the chapter now open in the reader is unlocked, and offers an
 * unlock dialog when it is not. It does anything only when checkAutoBuy reports true. It then asks
 * isUnlockChapter about the page loader's current chapter. If that chapter is locked and no unlock
 * dialog is registered on the view, it builds a ChapterUnlockDialog and registers it on the view.
 * Cancelling the dialog resumes reading, and confirming it calls unlockChapter.
 */
package reader.unlock

import com.lanlatra.basic.ui.context
import com.lanlatra.novel.modules.reader.ui.ReaderActivity
import com.lanlatra.novel.modules.reader.ui.ReaderActivityView
import reader.unlock.dialog.ChapterUnlockDialog

internal class ChapterCheckTask(private val view: ReaderActivityView,
                                private val position: Int,
                                private val activity: ReaderActivity): Runnable{
    override fun run() {
        // ============ 自动解锁
        checkAutoBuy {
            if (!it) return@checkAutoBuy
            // The chapter index comes from the page loader when the task runs; the constructor's
            // position is used only in the log line.
            val u = view.pageLoader.chapterPos
            val id = view.pageLoader.collBook.bookId
            view.isUnlockChapter(id, u) {
                view.logDebugWithTag("3", "解锁：$it  Chapter-($u) $id  pos: $position")
                // The registered-dialog check keeps repeated page changes from stacking a second
                // unlock dialog.
                if (!it && view.getUnlockDialog() == null) {
                    ChapterUnlockDialog(
                        view.context,
                        u,
                        {
                            activity.setPauseReading(false)
                        }
                    ) {
                        // Confirming after the activity is destroyed writes nothing to the
                        // database.
                        if (!activity.isDestroyed) {
                            view.logDebugWithTag("3", "插入 Chapter-($u) $id")
                            view.unlockChapter(id, u)
                        }
                    }
                        .apply {
                            // Clearing the registration on dismiss lets a later page change show
                            // the dialog again.
                            setOnDismissListener {
                                view.setUnlockDialog(null)
                            }
                        }
                        .also { view.setUnlockDialog(it) }
                        .show()
                }
            }
        }
    }
}

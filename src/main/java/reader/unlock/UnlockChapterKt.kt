/*
 * Helpers for the reader's chapter unlocking and unlock ads, driven by AppConfig values, the
 * AdUseTimer cache time and ReaderDatabase rows. onPageChanged schedules a ChapterCheckTask.
 * isUnlockChapter decides whether a chapter counts as unlocked, and unlockChapter writes rows for
 * a run of chapters. showNewAd opens an UnlockDialog only when the ad checks pass, and it uses the
 * view's loading and dialog flags so that only one dialog is open at a time.
 */
package reader.unlock

import com.lanlatra.basic.ui.context
import android.content.Context
import app.ads2.AdUseTimer
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.reader.ui.ReaderActivity
import com.lanlatra.novel.modules.reader.ui.ReaderActivityView
import com.lanlatra.repository.bean.AppConfig
import reader.db.ReaderDatabase
import reader.unlock.dialog.UnlockDialog

/**
 * 检查自动购买的
 */
internal fun checkAutoBuy(res: (res: Boolean) -> Unit) {
    // A free chapter count of zero or below yields false whatever the auto-buy setting is.
    if (AppConfig.getAppConfig().getFreeChapterCount() > 0) {
        res.invoke(AppConfig.getAppConfig().isAutoBuy())
    } else {
        res(false)
    }
}

/**
 * 获取广告间隔时长， 单位秒
 */
internal fun getAdIntervalSeconds(): Int {
    // For example, 5 minutes gives 300 seconds, which isAdEligible compares with the cached time.
    return AppConfig.getAppConfig().getAdIntervalMinutes() * 60
}

internal fun ReaderActivityView.showNewAd(view: ReaderActivity) {
    // The loading flag is reset only in the dialog's callback, so repeated calls return here until
    // then.
    if (isNewAdLoading()) return
    if (isAdEligible()) {
        setNewAdLoading(true)
        if (getNewAdDialog() == null) {
            UnlockDialog(context, {
                view.setPauseReading(false)
            }) {
                if (!view.isDestroyed) {
                    // Setting the time to -1 puts it below any non-negative interval, so
                    // isAdEligible is false until the timer catches up.
                    clearCacheTime()
                    setNewAdLoading(false)
                    if (it) {
                        if (User.isLogin()) {
                            receiveAdReward()
                        } else {
                            showLoginTip()
                        }
                    }
                }
            }.apply {
                setOnDismissListener {
                    setNewAdDialog(null)
                    setNewAdShowing(false)
                }
            }.also { setNewAdDialog(it) }.show()
        }
    }
}

internal fun ReaderActivityView.unlockChapter(id: String, i: Int) {
    val freeCount = AppConfig.getAppConfig().getUnlockChapterCount()
    // For example, i = 4 with a count of 3 inserts chapters 4, 5 and 6; a count of zero or below
    // inserts nothing.
    for (index in i until i + freeCount) {
        insert(id, index)
    }
}

internal fun ReaderActivityView.onPageChanged(position: Int, view: ReaderActivity) {
    // The 200 ms delay means the task reads whatever chapter the loader holds when it finally
    // runs.
    view.runDelayed(ChapterCheckTask(this, position, view), 200L)
}

internal fun isAdEligible(): Boolean{
    val intervalReached = getCacheTime() >= getAdIntervalSeconds()
    // Both conditions must hold: either ad type is open in the config, and the interval has been
    // reached.
    return isAdDisabled() && intervalReached
}

internal fun Context.database(): ReaderDatabase {
    return ReaderDatabase.getInstance(applicationContext)
}

internal fun ReaderActivityView.isUnlockChapter(
    id: String, chapterIndex: Int,
    res: (res: Boolean) -> Unit
) {

    val db = applicationContext.database()
    val freeCount = AppConfig.getAppConfig().getFreeChapterCount()
    db.queryChapterUnlock(id, chapterIndex) {
        // With freeCount 5, chapter 3 is unlocked and chapter 7 takes the database answer; a
        // freeCount of 0 treats every chapter as unlocked.
        res(if (freeCount > chapterIndex || freeCount == 0) true else it)

        // 未购买
        if (!it && (freeCount > chapterIndex || freeCount == 0)) {
            val ii = 0
            for (i in ii until freeCount) {
                insert(id = id, index = i)
            }
        }
    }
}

fun isAdDisabled(): Boolean {
    return (AppConfig.getAppConfig().isRewardAdOpen() || AppConfig.getAppConfig().isInsertAdOpen())
}


val isUnlockEnabled = true
/**
 * Because isUnlockEnabled is true, this is always 3000 ms.
 */
val dialogDelay = isUnlockEnabled.let { if (it) 3000L else 0L }
val ReaderActivityView.R_TAG
    get() = "R-TAG"

fun ReaderActivityView.insert(id: String, index: Int) {
    applicationContext.database().insert(
        id,
        index,
        "")
}

fun clearCacheTime() {
    AdUseTimer.setCacheTime(-1L)
}
fun getCacheTime() = AdUseTimer.getCacheTime()
fun getCacheKey() = AdUseTimer.getCacheKey()

/*
 * Shows an unlock prompt for one chapter, and its button loads a reward video for the slot named
 * below. The ad's reward callback is the only path to onUnlock. The init block builds the whole
 * view in code. watchVideo passes each load's reward to onRewarded, where the rewarded flag allows
 * a single unlock. Back or an outside touch cancels and runs onCancel; the dismiss after a reward
 * is not a cancel, so onCancel does not run then.
 */
package reader.unlock.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ads.AdError
import app.ads.AdManager
import com.lanlatra.ad.RewardVideoAd
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.bean.AppConfig

/**
 * A locked chapter ([chapterIndex], 0-based): the reader watches the reward video of the slot
 * "readingPageWatchingVideoUnlockSection" to unlock it. Only the ad's reward calls [onUnlock];
 * closing the dialog calls [onCancel] and the chapter stays locked.
 */
class ChapterUnlockDialog(
    context: Context,
    private val chapterIndex: Int,
    private val onCancel: () -> Unit,
    private val onUnlock: () -> Unit
) : Dialog(context) {

    /**
     * Set on the first reward. Later rewards, whether from the same ad or from another load
     * started by a second tap, are ignored.
     */
    private var rewarded = false

    init {
        // 16dp in pixels, e.g. 44 px at density 2.75; the button's vertical padding is half of
        // that.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(pad, pad, pad, pad)
        body.setBackgroundColor(context.resources.getColor(R.color.reader_dialog_bg, null))
        body.addView(TextView(context).apply { setText(R.string.reader_unlock_title); textSize = 17f })
        // The index is 0-based, so index 4 shows as chapter 5 in the formatted string.
        body.addView(TextView(context).apply { text = context.getString(R.string.reader_unlock_content, chapterIndex + 1) })
        body.addView(TextView(context).apply {
            setText(R.string.reader_unlock_watch)
            setPadding(pad, pad / 2, pad, pad / 2)
            setBackgroundResource(R.drawable.reader_bg_button)
            setOnClickListener { watchVideo() }
        })
        setContentView(body)
        // Uses 85% of the screen width, e.g. 918 px on a 1080 px screen, with the height fitting
        // the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnCancelListener { onCancel() }
    }

    private fun watchVideo() {
        RewardVideoAd(AdManager.get(AppConfig.getAppConfig().adPlatform))
            .load(context, "readingPageWatchingVideoUnlockSection", object : RewardVideoAd.Callback {
                override fun onError(error: AdError) {
                    // On a failed load only a toast shows. The dialog stays open, rewarded stays
                    // false, and the button can start a new load.
                    Toast.makeText(context, R.string.reader_ad_failed, Toast.LENGTH_SHORT).show()
                }

                override fun onReward() = onRewarded()

                override fun onAdClose() {}

                override fun onAdShow() {}

                override fun onVideoComplete() {}
            })
    }

    /** The ad's reward: the chapter unlocks. */
    private fun onRewarded() {
        if (rewarded) return
        rewarded = true
        onUnlock()
        dismiss()
    }
}

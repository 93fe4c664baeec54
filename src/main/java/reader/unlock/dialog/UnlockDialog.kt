/*
 * Offers a reward video for the slot below and reports the outcome through onResult: true on the
 * reward, false on a load error. Either way the dialog then closes. Unlike the chapter dialog it
 * keeps no flag, so each callback reports as it arrives. Only a cancel by back key or outside
 * touch calls onClose; the dismiss calls after a result do not.
 */
package reader.unlock.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.AdError
import app.ads.AdManager
import com.lanlatra.ad.RewardVideoAd
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.bean.AppConfig

/**
 * The interval ad offer: watching the reward video of "unlock_read_reward_video" reports true
 * ([onResult]); a failed ad reports false; closing calls [onClose].
 */
class UnlockDialog(
    context: Context,
    private val onClose: () -> Unit,
    private val onResult: (Boolean) -> Unit
) : Dialog(context) {

    init {
        // 16dp in pixels; the button's vertical padding is half of that, e.g. 22 px when this is
        // 44 px.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(pad, pad, pad, pad)
        body.setBackgroundColor(context.resources.getColor(R.color.reader_dialog_bg, null))
        body.addView(TextView(context).apply { setText(R.string.reader_unlock_ad_content) })
        body.addView(TextView(context).apply {
            setText(R.string.reader_unlock_ad_watch)
            setPadding(pad, pad / 2, pad, pad / 2)
            setBackgroundResource(R.drawable.reader_bg_button)
            setOnClickListener { watchVideo() }
        })
        setContentView(body)
        // Uses 85% of the screen width, height wrapping the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setOnCancelListener { onClose() }
    }

    private fun watchVideo() {
        RewardVideoAd(AdManager.get(AppConfig.getAppConfig().adPlatform))
            .load(context, "unlock_read_reward_video", object : RewardVideoAd.Callback {
                override fun onError(error: AdError) {
                    // A failure ends the offer: false is reported and the dialog closes, with no
                    // toast shown here.
                    onResult(false)
                    dismiss()
                }

                override fun onReward() {
                    onResult(true)
                    dismiss()
                }

                override fun onAdClose() {}

                override fun onAdShow() {}

                override fun onVideoComplete() {}
            })
    }
}

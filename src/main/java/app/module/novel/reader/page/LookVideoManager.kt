package app.module.novel.reader.page

import android.app.Activity
import app.ads.AdError
import app.ads.AdManager
import app.ads.BaseRewardAd
import com.lanlatra.repository.bean.AppConfig

/**
 * "Watch a video for N minutes without ads": plays the reward video of the "watch_video_free_time"
 * slot; only the ad's reward turns the reader's ads off, for AppConfig's lookVideoDuration minutes.
 */
object LookVideoManager {

    /** Until when (elapsed ms) the reader shows no ads; 0 = ads on. */
    @JvmStatic
    var adFreeUntil = 0L
        private set

    /**
     * Compares against wall-clock time, so changing the device clock shifts the remaining time.
     */
    @JvmStatic
    fun isAdFree(): Boolean = System.currentTimeMillis() < adFreeUntil

    @JvmStatic
    fun show(activity: Activity?) {
        // Without an activity, no ad is loaded.
        activity ?: return
        val config = AppConfig.getAppConfig()
        AdManager.create(config.adPlatform).rewardVideoAd()
            .load(activity, "watch_video_free_time", object : BaseRewardAd.AdCallback {
                override fun onLoaded() {}

                override fun onError(error: AdError) {}

                override fun onAdClose() {}

                override fun onVideoComplete() {}

                // Only the reward sets the time. A close, an error or a finished video leave ads
                // on.
                override fun onReward() {
                    // A lookVideoDuration of 30 gives now + 1,800,000 ms. A later reward restarts
                    // from then instead of adding on.
                    adFreeUntil = System.currentTimeMillis() + config.lookVideoDuration * 60_000L
                }
            })
    }
}

/*
 * Drives the ad classes under Robolectric and records every callback as a string in one list, so
 * each test asserts the exact order of events. The providers answer later, so the tests pump the
 * main looper themselves. The tests cover TtAdSdk's slot look-up, the failure or close path of
 * each provider, and the reward gate of RewardVideoAd's interaction listener.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.lanlatra.repository.bean.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ad layer: TtAdSdk's slots, its no-op providers, and the CSJ providers against the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {

    /**
     * Shared by all four callbacks. JUnit makes a new test instance for each test, so each test
     * starts with an empty list.
     */
    private val calls = mutableListOf<String>()

    private val bannerCallback = object : BaseAd.AdCallback {
        override fun onAdLoaded(view: View?, width: Float?, height: Float?) { calls += "loaded" }
        override fun onAdError(msg: String?, code: Int) { calls += "error $code $msg" }
        override fun onClose() { calls += "close" }
    }
    private val rewardCallback = object : BaseRewardAd.AdCallback {
        override fun onLoaded() { calls += "loaded" }
        override fun onError(error: AdError) { calls += "error ${error.getCode()} ${error.getMsg()}" }
        override fun onAdClose() { calls += "close" }
        override fun onVideoComplete() { calls += "complete" }
        override fun onReward() { calls += "reward" }
    }
    private val splashCallback = object : SplashAdProvider.AdCallback {
        override fun onShow() { calls += "show" }
        override fun onClick() { calls += "click" }
        override fun onClose() { calls += "close" }
    }
    private val fullScreenCallback = object : FullScreenAdProvider.AdCallback {
        override fun onError(error: AdError) { calls += "error ${error.getCode()} ${error.getMsg()}" }
        override fun onLoaded(handle: FullScreenAdProvider.AdShowHandle) { calls += "loaded" }
        override fun onClose() { calls += "close" }
    }

    @Test
    fun ttAdSdkRegistersItsSlotsFromTheConfigOnce() {
        val sdk = TtAdSdk() // made before the config arrives: it reads the config only on the first look-up
        var done = false
        AppConfig.requestAppConfig { done = true }
        val deadline = System.currentTimeMillis() + 10_000
        // Pumps the main looper until the config request calls back, giving up after 10 seconds so
        // a missing answer fails the assertions below instead of hanging.
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val keys = listOf(
            "index_bookshelf", "read_bottom", "read_page", "read_page2", "splash_page", "back_to_front_splash_page",
            "book_detail", "unlock_read_reward_video", "readingPageWatchingVideoUnlockSection", "download_reward_video",
            "read_end_top", "read_end_saw", "listen_reward_video", "watch_video_free_time"
        )
        // The fourteen keys map in order to consecutive ids: the first to 900100, the last to
        // 900113.
        assertEquals((900100..900113).map { it.toString() }, keys.map { sdk.getCodeId(it) })
        // Changes the config after the first look-up. The next assertion requires the id to stay
        // the same, so the slots registered earlier are not read again.
        AppConfig.getInstance().getAdInfo { it.bookShelfAd = "changed"; null }
        assertEquals("900100", sdk.getCodeId("index_bookshelf"))
        // A key missing from the slot list gives null rather than an id.
        assertNull(sdk.getCodeId("homeBannerAd"))
    }

    @Test
    fun csjProvidersReachTheirFailureOrClosePath() {
        val sdk = TtAdSdk()
        val activity: Context = Robolectric.buildActivity(Activity::class.java).setup().get()
        val noAd = "error 20001 no ad in this build"

        SplashAd(sdk).loadSplash("900104", FrameLayout(activity), splashCallback)
        RewardVideoAd(sdk).loadReward(activity, "900109", false, rewardCallback)
        NativeBannerAd(sdk).loadBanner("900100", 1, activity, bannerCallback)
        val handle = NativeBannerAd(sdk).loadNativeExpress("900106", 1, activity, bannerCallback)
        TtFullScreenAdProvider(sdk).requestAd(activity as Activity, "900102", fullScreenCallback)
        assertEquals(emptyList<String>(), calls) // the stand-in answers later, on the main thread
        shadowOf(Looper.getMainLooper()).idle()
        // One idle delivers every answer. The splash reports close, and the reward, banner,
        // native-express and full-screen requests each report error 20001, in call order.
        assertEquals(listOf("close", noAd, noAd, noAd, noAd), calls)
        // The native-express load returned a handle, which is released at the end.
        handle!!.dispose()
    }

    @Test
    fun aRewardArrivalGrantsTheRewardOnlyWhenValid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A reward ad whose methods do nothing, enough to build the listener without loading
        // anything.
        val ad = object : TTRewardVideoAd {
            override fun getMediationManager() = null
            override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener?) {}
            override fun showRewardVideoAd(activity: Activity?) {}
        }
        val listener = RewardVideoAd.RewardInteractionListener(ad, RewardVideoAd(TtAdSdk()), rewardCallback, activity)
        // An invalid reward arrival records nothing; only the valid one below passes onReward to
        // the callback.
        listener.onRewardArrived(false, 0, null)
        assertEquals(emptyList<String>(), calls)
        listener.onRewardArrived(true, 0, null)
        assertEquals(listOf("reward"), calls)
    }
}

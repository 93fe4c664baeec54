/*
 * Loads a TTAdSdk reward video and shows it as soon as it is cached. loadReward resolves an
 * Activity, starts the request and returns a Destroyable that destroys the cached ad's mediation
 * manager. The load callback only signals onLoaded. The cached callback stores the ad in rewardAd
 * and calls showRewardAd, which shows the ad if its mediation manager is ready and reports an
 * error if it is not. RewardInteractionListener passes close, video completion and valid reward
 * arrival on to the caller's callback.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.lanlatra.basic.util.ActivityUtil
import app.common.util.Destroyable
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.Apps
import lib.app.base.log.Logger
import org.json.JSONObject

/**
 * Byte 激励视频
 */
internal class RewardVideoAd(manager: AdManager) : BaseRewardAd(manager) {
    /**
     * Set only in onRewardVideoCached(ad), and read by the Destroyable that loadReward returns.
     */
    private var rewardAd: TTRewardVideoAd? = null

    /**
     * Also used by RewardInteractionListener through its owner reference.
     */
    val rewardTag = "${TtAdConstants.getSdkName()}-Reward"

    override fun loadReward(
        activity: Context,
        codeId: String,
        isBroadcast: Boolean,
        callback: BaseRewardAd.AdCallback,
    ): Destroyable {
        // user, userId, extra and mediaExtra are built but never passed on to the slot or the request.
        val user = User.getInstance()
        val userId = user?.id?.toString() ?: ""
        val extra = mutableMapOf<String, Any>()
        val mediaExtra = JSONObject().apply {
            put("memberId", User.getInstance()?.id ?: 0)
            put("appId", "12".toIntOrNull() ?: 0)
            put("platformId", "8".toIntOrNull() ?: 0)
            put("versionName", Apps.getVersionName(activity))
            put("versionNumber", Apps.getVersionCode(activity).toString())
        }.toString()
        // Both the request and showRewardVideoAd take an Activity, so the Context is resolved once
        // here.
        val act: Activity = ActivityUtil.getActivity(activity)
        requestRewardAd(codeId, act, callback)
        // Reads rewardAd when destroy runs; before the ad is cached it is null and nothing
        // happens.
        return Destroyable {
            rewardAd?.mediationManager?.destroy()
        }
    }

    private fun buildRewardSlot(codeId: String): AdSlot {
        Logger.debug(rewardTag, "加载广告: $codeId")
        return AdSlot.Builder()
            .setCodeId(codeId)
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)  //不静音
                    .build()
            )
            .build()
    }

    private fun requestRewardAd(codeId: String, activity: Activity, callback: BaseRewardAd.AdCallback) {
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadRewardVideoAd(
                buildRewardSlot(codeId),
                object : TTAdNative.RewardVideoAdListener {
                    // Signals the load before the video is cached; showing waits for
                    // onRewardVideoCached(ad), and the ad passed here goes unused.
                    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                        callback.onLoaded()
                        Logger.debug(rewardTag, "广告加载成功")
                    }

                    // This overload does nothing; only the overload that receives the ad stores it
                    // and shows it.
                    override fun onRewardVideoCached() {}

                    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                        rewardAd = ad
                        // The caller makes no separate show call; caching triggers playback
                        // directly.
                        showRewardAd(activity, ad, callback)
                        Logger.debug(rewardTag, "广告缓存成功")
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        // The SDK's code and message are wrapped in an AdError.
                        callback.onError(AdError(errorCode, errorMsg))
                        Logger.debug(rewardTag, "广告加载失败 $errorCode : $errorMsg")
                    }
                })
    }

    fun showRewardAd(act: Activity, ad: TTRewardVideoAd?, callback: BaseRewardAd.AdCallback) {
        // A null ad is dropped without any callback.
        ad?.let {
            // An ad whose mediation manager is not ready is not shown, and the callback hears an
            // error.
            if (ad.mediationManager.isReady) {
                // Attached before showing, so that the show, close and reward events reach the
                // listener.
                ad.setRewardAdInteractionListener(RewardInteractionListener(ad, this, callback, act))
                ad.showRewardVideoAd(act)
            } else {
                // The not-ready case is reported with code -1.
                callback.onError(AdError(-1, "ad not ready"))
            }
        }
    }

    /**
     * Turns SDK playback events into BaseRewardAd.AdCallback calls, and uses owner only for its
     * log tag.
     */
    class RewardInteractionListener(
        private val ad: TTRewardVideoAd,
        private val owner: RewardVideoAd,
        private val listener: BaseRewardAd.AdCallback,
        act: Activity,
    ) : TTRewardVideoAd.RewardAdInteractionListener {
        override fun onAdShow() {
            ad.mediationManager?.showEcpm?.let {
                Logger.debug(
                    owner.rewardTag,
                    "广告信息 [价格：${it.ecpm} 来源：${it.sdkName} 代码位：${it.slotId}]"
                )
            }
            Logger.debug(owner.rewardTag, "广告展示")
        }

        override fun onAdVideoBarClick() {
            Logger.debug(owner.rewardTag, "广告点击")
        }

        override fun onAdClose() {
            listener.onAdClose()
            Logger.debug(owner.rewardTag, "广告关闭")
        }

        override fun onVideoComplete() {
            listener.onVideoComplete()
            Logger.debug(owner.rewardTag, "广告视频播放完成")
        }

        /**
         * Video errors are only logged, and the callback is not told.
         */
        override fun onVideoError() {
            Logger.debug(owner.rewardTag, "广告视频错误")
        }

        /**
         * Left empty: the reward is granted only through onRewardArrived.
         */
        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {
        }

        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            // Only a valid arrival grants the reward.
            if (!isRewardValid) {
                return
            }
            listener.onReward()
            Logger.debug(owner.rewardTag, "奖励发放")
        }

        /**
         * Skipping is only logged; a close is reported separately through onAdClose.
         */
        override fun onSkippedVideo() {
            Logger.debug(owner.rewardTag, "广告跳过")
        }
    }
}

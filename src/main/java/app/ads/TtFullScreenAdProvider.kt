/*
 * Loads a full-screen video ad through TTAdSdk and lets the caller play it later. requestAd starts
 * the load and returns a handle at once. TtLoadListener forwards errors; once the ad is cached, it
 * stores the ad in fullScreenVideoAd and passes the caller a TtShowCallback. That callback's
 * show() goes to showFullScreenAd, which plays the ad through a TtInteractionListener that passes
 * back only the close event.
 */
package app.ads

import android.app.Activity
import app.module.common.util.AdHandle
import app.common.util.AdHandleFactory
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import common.base.lib.mvp.LogUtils

/**
 * 全屏视频广告提供者
 */
class TtFullScreenAdProvider internal constructor(sdk: AdManager) : FullScreenAdProvider(sdk) {
    /**
     * Prefix for every log line from this provider and its nested listeners, which reach it
     * through getAdTag.
     */
    private val adTag = TtAdConstants.getSdkName() + "-Interstitial"

    /**
     * Null until a load reaches the cached stage; each cached load replaces it, so a handle from
     * any request destroys only the latest ad.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null


    fun getAdTag(): String {
        return adTag
    }

    override fun requestAd(
        activity: Activity,
        posId: String?,
        adCallback: FullScreenAdProvider.AdCallback?
    ): AdHandle? {
        loadFullScreenAd(posId, activity, adCallback)
        // If the handle runs before caching, fullScreenVideoAd is null, so the safe calls skip the
        // destroy and only the log line runs.
        return AdHandleFactory.create(Runnable {
            fullScreenVideoAd?.mediationManager?.destroy()
            LogUtils.debug(getAdTag(), "广告销毁")
        })
    }

    private fun createAdSlot(posId: String?): AdSlot {
        LogUtils.debug(adTag, "加载广告: $posId")
        // A null posId becomes the code id "null" through toString; the slot asks for vertical
        // orientation and muted mediation playback.
        return AdSlot.Builder()
            .setCodeId(posId.toString()) //广告id
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(true)
                    .build()
            )
            .build()
    }

    private fun loadFullScreenAd(
        posId: String?,
        activity: Activity,
        callback: FullScreenAdProvider.AdCallback?
    ) {
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadFullScreenVideoAd(
                createAdSlot(posId),
                TtLoadListener(this, callback, activity)
            )
    }

    private class TtShowCallback(
        private val listener: TtLoadListener,
        private val ad: TTFullScreenVideoAd?
    ): FullScreenAdProvider.AdShowHandle{
        override fun show() {
            listener.provider.showFullScreenAd(
                listener.activity,
                ad,
                listener.callback
            )
        }
    }
    private class TtLoadListener(
        val provider: TtFullScreenAdProvider,
        val callback: FullScreenAdProvider.AdCallback?,
        val activity: Activity,
        ) : TTAdNative.FullScreenVideoAdListener {
        override fun onError(code: Int, message: String?) {
            callback?.onError(AdError(code, message))
            LogUtils.debug(provider.getAdTag(), "广告加载失败 $code : $message")
        }

        /**
         * Only logs; the caller hears of success later, from onFullScreenVideoCached.
         */
        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            LogUtils.debug(provider.getAdTag(), "广告加载成功")
        }

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            provider.fullScreenVideoAd = ad
            LogUtils.debug(provider.getAdTag(), "广告缓存成功")
            callback?.onLoaded(TtShowCallback(this, ad))
        }

        /**
         * The overload without an ad does nothing, so it never stores an ad or calls onLoaded.
         */
        override fun onFullScreenVideoCached() {

        }

    }

    fun showFullScreenAd(
        act: Activity,
        ad: TTFullScreenVideoAd?,
        callback: FullScreenAdProvider.AdCallback?
    ) {
        // With a null ad, or a manager that is not ready, nothing plays and the callback gets no
        // call at all.
        if (ad != null) {
            val manager: MediationBaseManager = ad.mediationManager
            if (manager.isReady) {
                // The listener is attached before playback so that it receives the show and close
                // events.
                ad.setFullScreenVideoAdInteractionListener(TtInteractionListener(ad, this, callback, act))
                ad.showFullScreenVideoAd(act)
            }
        }
    }

    private class TtInteractionListener(
        private val ad: TTFullScreenVideoAd,
        private val provider: TtFullScreenAdProvider,
        private val callback: FullScreenAdProvider.AdCallback?,
        activity: Activity
    ) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        override fun onAdShow() {
            val manager: MediationBaseManager?=ad.mediationManager
            if (manager != null) {
                // showEcpm is read only when present, so the price, source and slot line is logged
                // just for ads that report it.
                if (manager.showEcpm != null) {
                    LogUtils.debug(
                        provider.getAdTag(), "广告信息 [价格：" + manager.showEcpm.ecpm + " 来源："
                                + manager.showEcpm.sdkName + " 代码位：" + manager.showEcpm.slotId + "]"
                    )
                }
            }
            LogUtils.debug(provider.getAdTag(), "广告展示")
        }

        override fun onAdVideoBarClick() {
            LogUtils.debug(provider.getAdTag(), "广告点击")
        }

        override fun onAdClose() {
            callback?.onClose()
            LogUtils.debug(provider.getAdTag(), "广告关闭")
        }

        override fun onVideoComplete() {
            LogUtils.debug(provider.getAdTag(), "广告播放完成")
        }

        override fun onSkippedVideo() {
            LogUtils.debug(provider.getAdTag(), "广告跳过")
        }
    }


}

/*
 * Loads the TTAdSdk's banner and native express ads and reports their results to a
 * BaseAd.AdCallback. loadBanner goes through requestBanner and buildBannerSlot. loadNativeExpress
 * stores codeId and goes through requestNative and buildNativeSlot, then returns a handle that
 * destroys feedAd. Both request listeners take the first ad in the list and pass it to
 * bindExpressAd, which attaches interaction and dislike listeners and then calls onAdLoaded. Only
 * the native path stores the ad in feedAd and calls render(). Each request is asynchronous, so
 * every result arrives later through the callback.
 */
package app.ads

import android.content.Context
import android.view.View
import com.lanlatra.basic.util.ActivityUtil
import app.module.common.util.AdHandle
import app.common.util.AdHandleFactory
import com.lanlatra.basic.util.DpUtil
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import lib.app.base.log.Logger

/**
 * Byte 广告
 */
internal class NativeBannerAd(manager: AdManager) : BaseAd(manager) {
    /**
     * The loaded native express ad, which the handle returned from loadNativeExpress destroys.
     */
    var feedAd: TTNativeExpressAd? = null
    /**
     * The handle most recently returned by loadNativeExpress.
     */
    private var adHandle: AdHandle? = null
    /**
     * Set by loadNativeExpress and read by buildNativeSlot; the banner path passes its code id as
     * a parameter instead.
     */
    private var codeId: String? = null

    val nativeTag = "${TtAdConstants.getSdkName()}-TTNative"
    /**
     * bindExpressAd logs under this tag for both banner and native ads.
     */
    val bannerTag = "${TtAdConstants.getSdkName()}-TTBanner"

    override fun loadBanner(
        codeId: String?,
        width: Int,
        activity: Context,
        callback: BaseAd.AdCallback?
    ) {
        // Returns before any ad arrives; results come only through callback.
        this.requestBanner(codeId, activity, callback)
    }

    override fun loadNativeExpress(
        codeId: String?,
        width: Int,
        activity: Context,
        callback: BaseAd.AdCallback?
    ): AdHandle? {
        // Must come before requestNative, because buildNativeSlot reads this.codeId synchronously
        // during that call.
        this.codeId = codeId
        this.requestNative(width, activity, callback)
        // The lambda reads feedAd when destroy runs, not now, so it reaches the ad stored later by
        // onNativeExpressAdLoad; if it runs before that, the safe call skips destroy.
        adHandle = AdHandleFactory.create { feedAd?.destroy(); Logger.debug(nativeTag, "广告销毁") }
        return adHandle
    }

    private fun buildBannerSlot(codeId: String?, activity: Context, callback: BaseAd.AdCallback?): AdSlot {
        val adSize = AdSizeUtil.getAdSize(callback)
        // The width comes from the callback's ad size, or from AdSizeUtil's default when there is
        // none, and is converted to pixels with DpUtil.
        val width = DpUtil.toPx(activity, adSize?.width ?: AdSizeUtil.getDefaultWidth(activity))
        adSize?.release()
        Logger.debug(bannerTag, "加载广告: $codeId Width: $width")
        return AdSlot.Builder()
            .setCodeId(codeId.toString())
            .setImageAcceptedSize(width, 150)
            .build()
    }

    /**
     * The code id is taken from this.codeId rather than a parameter, so loadNativeExpress must set
     * it first. Audio is muted through the mediation slot.
     */
    private fun buildNativeSlot(width: Int, activity: Context, callback: BaseAd.AdCallback?): AdSlot {
        val adSize = AdSizeUtil.getAdSize(callback)
        val width = DpUtil.toPx(activity, adSize?.width ?: AdSizeUtil.getDefaultWidth(activity))
        Logger.debug(nativeTag, "加载广告: $codeId Width: $width")
        return AdSlot.Builder()
            .setCodeId(this.codeId.toString())
            .setImageAcceptedSize(width, 0)
            .setMediationAdSlot(MediationAdSlot.Builder().setMuted(true).build())
            .build()
    }

    private fun requestBanner(codeId: String?, activity: Context, callback: BaseAd.AdCallback?) {
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadBannerExpressAd(
                buildBannerSlot(codeId, activity, callback),
                object : TTAdNative.NativeExpressAdListener {
                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                        // On a null or empty list nothing is bound, the callback hears neither
                        // onAdLoaded nor onAdError, and success is still logged.
                        if (!ads.isNullOrEmpty()) {
                            val expressAd = ads[0]
                            bindExpressAd(activity, expressAd, callback)
                        }
                        Logger.debug(bannerTag, "广告加载成功")
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        callback?.onAdError(errorMsg, errorCode)
                        Logger.debug(bannerTag, "广告加载失败 $errorCode : $errorMsg")
                    }
                })
    }

    private fun requestNative(width: Int, activity: Context, callback: BaseAd.AdCallback?) {
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadNativeExpressAd(
                buildNativeSlot(width, activity, callback),
                object : TTAdNative.NativeExpressAdListener {
                    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                        if (!ads.isNullOrEmpty()) {
                            val expressAd = ads[0]
                            // Stored before rendering so that the handle from loadNativeExpress
                            // can destroy it.
                            feedAd = expressAd
                            bindExpressAd(activity, expressAd, callback)
                            // Called after bindExpressAd, so the listener attached there receives
                            // onRenderSuccess or onRenderFail.
                            expressAd.render()
                        }
                        Logger.debug(nativeTag, "广告加载成功")
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        callback?.onAdError(errorMsg, errorCode)
                        Logger.debug(nativeTag, "广告加载失败 $errorCode : $errorMsg")
                    }
                })
    }

    /**
     * Reports onAdLoaded even when expressAd is null. A later render failure also reaches
     * onAdError, so one ad can produce onAdLoaded followed by onAdError.
     */
    fun bindExpressAd(act: Context, expressAd: TTNativeExpressAd?, callback: BaseAd.AdCallback?) {
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                override fun onAdClicked(view: View?, type: Int) {
                    Logger.debug(bannerTag, "广告点击")
                }

                override fun onAdShow(view: View?, type: Int) {
                    // Price, source and slot are logged only when the mediation manager supplies
                    // showEcpm.
                    expressAd.mediationManager?.showEcpm?.let {
                        Logger.debug(
                            bannerTag,
                            "广告信息 [价格：${it.ecpm} 来源：${it.sdkName} 代码位：${it.slotId}]"
                        )
                    }
                    Logger.debug(bannerTag, "广告展示")
                }

                override fun onRenderFail(view: View?, msg: String?, code: Int) {
                    callback?.onAdError(msg, code)
                    Logger.debug(bannerTag, "广告渲染失败 $code : $msg")
                }

                override fun onRenderSuccess(view: View?, w: Float, h: Float) {
                    Logger.debug(bannerTag, "广告渲染成功")
                }
            })
        }


        // The dislike dialog needs an Activity, which is resolved from act.
        expressAd?.setDislikeCallback(ActivityUtil.getActivity(act), DislikeListener(callback))


        val view: View? = expressAd?.expressAdView

        // onAdLoaded is called with zero sizes right after binding, before render finishes, and
        // with a null view when expressAd is null.
        callback?.onAdLoaded(view, 0.0f, 0.0f)
    }

    /**
     * Choosing a dislike option closes the ad through callback.onClose. Cancel and show are
     * ignored, and a null callback makes every event a no-op.
     */
    class DislikeListener(private val callback: BaseAd.AdCallback?) : TTAdDislike.DislikeInteractionCallback {
        override fun onSelected(position: Int, nothing: String?, enforce: Boolean) {
            callback?.onClose()
        }

        override fun onCancel() {}

        override fun onShow() {}

    }
}

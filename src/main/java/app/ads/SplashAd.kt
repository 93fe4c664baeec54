/*
 * Loads a TTAdSdk splash ad sized to a container and shows it in that container once it has
 * rendered. loadSplash finds the Activity from the container's context, starts the request and
 * returns a Destroyable that destroys splashAd's mediation manager. A load or render failure calls
 * the callback's onClose, so the caller goes on just as after a normal close. On render success
 * the ad is stored and showSplash attaches a SplashInteractionListener and shows the view. That
 * listener passes show, click and close on to the caller.
 */
package app.ads

import android.app.Activity
import android.view.ViewGroup
import com.lanlatra.basic.util.ActivityUtil
import app.common.util.Destroyable
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import lib.app.base.log.Logger

/**
 * Byte 闪屏广告
 */
internal class SplashAd(manager: AdManager) : SplashAdProvider(manager) {
    /**
     * Set only when rendering succeeds, and read by the Destroyable from loadSplash.
     */
    var splashAd: CSJSplashAd? = null
    val splashTag = "${TtAdConstants.getSdkName()}-Splash"

    override fun loadSplash(codeId: String, container: ViewGroup, callback: SplashAdProvider.AdCallback): Destroyable {
        // The request needs an Activity, which is looked up from the container's context.
        val activity: Activity = ActivityUtil.findActivity(container.context, Activity::class.java)
        requestSplashAd(codeId, activity, container, callback)
        return Destroyable {
            splashAd?.mediationManager?.destroy()
            Logger.debug(splashTag, "广告销毁")
        }
    }

    /**
     * The second setImageAcceptedSize call is the one that supplies the final size. Each dimension
     * falls back to the screen size when the container's value is not positive. For example, a
     * container 1080 wide with height 0, not yet laid out, asks for 1080 by the screen height.
     */
    private fun buildSplashSlot(codeId: String, container: ViewGroup?, activity: Activity): AdSlot {
        Logger.debug(splashTag, "加载广告: $codeId")
        return AdSlot.Builder()
            .setCodeId(codeId)
            .setImageAcceptedSize(ScreenUtil.screenWidth(activity), ScreenUtil.screenHeight(activity))
            .setImageAcceptedSize(container?.width?.takeIf { it > 0 } ?: ScreenUtil.screenWidth(activity),
                container?.height?.takeIf { it > 0 } ?: ScreenUtil.screenHeight(activity))
            .build()
    }

    private fun requestSplashAd(
        codeId: String,
        activity: Activity,
        container: ViewGroup?,
        callback: SplashAdProvider.AdCallback
    ) {
        TTAdSdk.getAdManager().createAdNative(activity)
            .loadSplashAd(buildSplashSlot(codeId, container, activity),
                object : TTAdNative.CSJSplashAdListener {
                    // Only logged here; showing waits for onSplashRenderSuccess.
                    override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                        Logger.debug(splashTag, "广告加载成功")
                    }

                    override fun onSplashLoadFail(error: CSJAdError?) {
                        // A failure is reported as a close rather than an error, so the caller's
                        // close path also covers failures.
                        callback.onClose()
                        Logger.debug(splashTag, "广告加载失败 ${error?.code} : ${error?.msg}")
                    }

                    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                        splashAd = ad
                        showSplash(ad, container, callback)
                        Logger.debug(splashTag, "广告渲染成功")
                    }

                    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                        callback.onClose()
                        Logger.debug(splashTag, "广告渲染失败 ${error?.code} : ${error?.msg}")
                    }
                }, 3500)
    }

    /**
     * A null ad does nothing. With a null container the listener is set but no view is shown.
     */
    fun showSplash(ad: CSJSplashAd?, container: ViewGroup?, callback: SplashAdProvider.AdCallback) {
        ad?.let {
            ad.setSplashAdListener(SplashInteractionListener(ad, this, callback, container))
            container?.let { ad.showSplashView(it) }
        }
    }

    class SplashInteractionListener(
        private val ad: CSJSplashAd,
        private val owner: SplashAd,
        private val listener: SplashAdProvider.AdCallback,
        container: ViewGroup?,
    ) : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(ad: CSJSplashAd?) {
            // Reads the ad given to the constructor, not the ad parameter of this callback.
            this.ad.mediationManager?.showEcpm?.let {
                Logger.debug(
                    owner.splashTag,
                    "广告信息 [价格：${it.ecpm} 来源：${it.sdkName} 代码位：${it.slotId}]"
                )
            }
            listener.onShow()
            Logger.debug(owner.splashTag, "广告展示")
        }

        override fun onSplashAdClick(ad: CSJSplashAd?) {
            listener.onClick()
            Logger.debug(owner.splashTag, "广告点击")
        }

        /**
         * Every close type is reported the same way, through onClose.
         */
        override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
            listener.onClose()
            Logger.debug(owner.splashTag, "广告关闭")
        }
    }
}

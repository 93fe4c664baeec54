/*
 * Acts as the ad manager. It registers each slot key with ad info read from the app config, and
 * hands out one provider for each ad kind. registerAdSlots reads all fourteen slots from a single
 * config object. The banner, reward video and splash factories return the no-op providers, and
 * release does nothing.
 */
package app.ads

import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.repository.bean.AppConfig

/**
 * 广告位配置及各类广告提供者
 */
class TtAdSdk : AdManager() {
    /**
     * The config is fetched once through getAppConfig and reused by every registerSlot call inside
     * the let block.
     */
    override fun registerAdSlots()=getAppConfig().let{conf->
        registerSlot("index_bookshelf", conf.getAdInfo { it.bookShelfAd })
        registerSlot("read_bottom", conf.getAdInfo { it.readPageBottomAd })
        registerSlot("read_page", conf.getAdInfo { it.readPageFullScreenAd })
        registerSlot("read_page2", conf.getAdInfo { it.readPageFullScreenAd2 })
        registerSlot("splash_page", conf.getAdInfo { it.startFullScreenAd })
        registerSlot("back_to_front_splash_page", conf.getAdInfo { it.backToFrontAd })
        registerSlot("book_detail", conf.getAdInfo { it.bookDetailBannerAd })
        registerSlot("unlock_read_reward_video", conf.getAdInfo { it.readInterceptAd })
        registerSlot("readingPageWatchingVideoUnlockSection", conf.getAdInfo {it.readingPageWatchingVideoUnlockSection})
        registerSlot("download_reward_video", conf.getAdInfo { it.downLoadAd })
        registerSlot("read_end_top", conf.getAdInfo { it.readEndPageTopAd })
        registerSlot("read_end_saw", conf.getAdInfo { it.readEndPageSawAd })
        registerSlot("listen_reward_video", conf.getAdInfo { it.listenToWatchAd })
        registerSlot("watch_video_free_time", conf.getAdInfo { it.watchVideoFreeTime })
        // Makes the let block, and so this expression-bodied override, yield Unit instead of the
        // result of the last registerSlot call.
        Unit
    }

    private val configLazy=LazyUtils.createLazy { AppConfig.getInstance() }
    private fun getAppConfig()=configLazy.value



    override fun createFullScreenAdProvider(): FullScreenAdProvider=NoOpFullScreenAdProvider(this)

    override fun createBannerAdProvider(): BaseAd=NoOpBannerProvider(this)

    override fun createRewardVideoAdProvider(): BaseRewardAd=NoOpRewardVideoProvider(this)

    override fun createSplashAdProvider(): SplashAdProvider=NoOpSplashProvider(this)

    override fun release() {
        //不做任何处理
    }
}

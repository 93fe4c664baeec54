package com.lanlatra.repository.bean;

import androidx.annotation.Nullable;
import com.lanlatra.basic.observer.ObserverRegistry;
import com.lanlatra.repository.ApiModel;

/**
 * The app's remote config (app/config): ad switches and slots, chapter unlock settings. Until the server answers,
 * the defaults hold: ads off, every chapter free.
 */
public class AppConfig {

    /**
     * Volatile so a config swapped in from a response is seen by every thread; it starts
     * default-valued, so getInstance never returns null.
     */
    private static volatile AppConfig instance = new AppConfig();

    /** Told the config once a request ends; null when it failed. */
    public interface AppConfigGetter {
        /**
         * A failed answer and a network error both give null, and the previous instance stays in
         * place.
         */
        void onAppConfig(@Nullable AppConfig config);
    }

    /** Picks one slot of the ad slots. */
    public interface AdSelector {
        /**
         * Returns the chosen field as is, which is null when the server sent no id for that slot.
         */
        @Nullable
        String select(AdsBean ads);
    }

    /** The ad slots' code ids. */
    public static class AdsBean {
        /**
         * Each field is null until a server config fills it.
         */
        public String bookShelfAd;
        public String readPageBottomAd;
        public String readPageFullScreenAd;
        public String readPageFullScreenAd2;
        public String startFullScreenAd;
        public String backToFrontAd;
        public String bookDetailBannerAd;
        public String readInterceptAd;
        public String readingPageWatchingVideoUnlockSection;
        public String downLoadAd;
        public String readEndPageTopAd;
        public String readEndPageSawAd;
        public String listenToWatchAd;
        public String watchVideoFreeTime;
    }

    /**
     * Each field keeps Java's default (false or 0) until a server config replaces the instance.
     */
    private boolean adEnabled;
    private boolean showAd;
    private int adPlatform;
    private int readAdPosId;
    private AdsBean ads;

    private int freeChapterCount;
    private boolean autoBuy;
    private int adIntervalMinutes;
    private int unlockChapterCount;
    private boolean rewardAdOpen;
    private boolean insertAdOpen;

    private boolean downloadNeedAd;
    private boolean commentOpen;
    private boolean bookDetailAdOpen;
    private boolean readRewardEnabled;
    private int readRewardMinutes;
    private int readRewardCoin;
    private boolean readerAdEnabled;
    private boolean readerInsertAdEnabled;
    private boolean readerBottomAdEnabled;
    private boolean comicAdEnabled;
    private boolean lookVideoEnabled;
    private int lookVideoDuration;

    /** The reading time (ms) the app last counted. */
    private long readTime;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Returns the same instance as getInstance().
     */
    public static AppConfig getAppConfig() {
        return instance;
    }

    /**
     * Fetches the config; on success it becomes the instance and is published on the global store. The getter
     * (if any) is told on the main thread.
     */
    public static void requestAppConfig(@Nullable AppConfigGetter getter) {
        // The whole object is replaced, so code holding an earlier AppConfig keeps its old values.
        ApiModel.INSTANCE.getApi().appConfig().subscribe(response -> {
            // A success code without data counts as a failure: the instance is kept and the getter
            // gets null.
            AppConfig config = response.isSuccess() ? response.getData() : null;
            if (config != null) {
                instance = config;
                // The store is updated before the getter runs, so its observers already have the
                // new config when the getter is told.
                ObserverRegistry.getInstance().update(AppConfig.class, config);
            }
            // The getter is told on success and on a failed answer alike; only a non-null config
            // means success.
            if (getter != null) getter.onAppConfig(config);
        }, error -> {
            if (getter != null) getter.onAppConfig(null);
        });
    }

    /** The code id of the slot that [selector] picks; null without slots. */
    @Nullable
    public String getAdInfo(AdSelector selector) {
        // With no slots the selector is never called.
        return ads == null ? null : selector.select(ads);
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public int getAdPlatform() {
        return adPlatform;
    }

    public int getReadAdPosId() {
        return readAdPosId;
    }

    public int getFreeChapterCount() {
        return freeChapterCount;
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public int getAdIntervalMinutes() {
        return adIntervalMinutes;
    }

    public int getUnlockChapterCount() {
        return unlockChapterCount;
    }

    public boolean isRewardAdOpen() {
        return rewardAdOpen;
    }

    public boolean isInsertAdOpen() {
        return insertAdOpen;
    }

    public boolean isDownloadNeedAd() {
        return downloadNeedAd;
    }

    public boolean isCommentOpen() {
        return commentOpen;
    }

    public boolean isBookDetailAdOpen() {
        return bookDetailAdOpen;
    }

    public boolean isReadRewardEnabled() {
        return readRewardEnabled;
    }

    public int getReadRewardMinutes() {
        return readRewardMinutes;
    }

    public int getReadRewardCoin() {
        return readRewardCoin;
    }

    public boolean isReaderAdEnabled() {
        return readerAdEnabled;
    }

    public boolean isReaderInsertAdEnabled() {
        return readerInsertAdEnabled;
    }

    public boolean isReaderBottomAdEnabled() {
        return readerBottomAdEnabled;
    }

    public boolean isComicAdEnabled() {
        return comicAdEnabled;
    }

    public boolean isLookVideoEnabled() {
        return lookVideoEnabled;
    }

    public int getLookVideoDuration() {
        return lookVideoDuration;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }
}

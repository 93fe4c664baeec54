package app.ads

/**
 * The app's ad layer: the manager of the app config's ad platform. It keeps the ad slots (slot key
 * to the platform's code id) that [registerAdSlots] registers, on the first look-up, not at construction, so a
 * subclass may read its config lazily; and it makes the providers for each kind of ad.
 */
abstract class AdManager {

    /**
     * Slot key to code id; a key maps to null when the config has no id for it.
     */
    private val slots = mutableMapOf<String, String?>()
    /**
     * Set before registerAdSlots runs, so a look-up from inside it sees the partial map instead of
     * registering again.
     */
    private var registered = false

    /** Registers this platform's slots through [registerSlot]; runs once, on the first slot look-up. */
    protected open fun registerAdSlots() {
    }

    /** Maps the slot [key] to the platform's code id [adInfo] (null when the config has none). */
    protected fun registerSlot(key: String, adInfo: String?) {
        slots[key] = adInfo
    }

    /** The code id registered for the slot [key]; null for an unknown or empty slot. */
    @Synchronized
    fun getCodeId(key: String?): String? {
        if (!registered) {
            registered = true
            registerAdSlots()
        }
        // A null or unknown key yields null.
        return slots[key]
    }

    abstract fun createFullScreenAdProvider(): FullScreenAdProvider

    abstract fun createBannerAdProvider(): BaseAd

    abstract fun createRewardVideoAdProvider(): BaseRewardAd

    abstract fun createSplashAdProvider(): SplashAdProvider

    /** The banner/native provider (the one createBannerAdProvider makes, a BaseAd). */
    fun createAd(): BaseAd = createBannerAdProvider()

    /** The reward video ad (its slots are this manager's). */
    fun rewardVideoAd(): BaseRewardAd = RewardVideoAd(this)

    /** The reward video by slot key, through [rewardVideoAd]. */
    val rewardVideoAd: com.lanlatra.ad.RewardVideoAd
        get() = com.lanlatra.ad.RewardVideoAd(this)

    /** A loader over this manager's banner/native provider. */
    fun getLoader(): AdLoader = AdLoader.of(createAd())

    open fun release() {
    }

    companion object {
        /**
         * Guarded by create's lock; get and forPlatform both go through create.
         */
        private var manager: AdManager? = null

        /**
         * The app's manager, made on the first call (App.onCreate) and kept, so the screens reach the same one:
         * every [platform] is served by TtAdSdk (CSJ), the only ad platform in the app.
         */
        @JvmStatic
        @Synchronized
        fun create(platform: Int): AdManager = manager ?: TtAdSdk().also { manager = it }

        /**
         * Same as create: the platform argument does not pick the manager.
         */
        @JvmStatic
        fun get(platform: Int): AdManager = create(platform)

        @JvmStatic
        fun forPlatform(platform: Int): AdManager = create(platform)
    }
}

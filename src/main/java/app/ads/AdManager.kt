package app.ads

/**
 * The app's ad layer: one manager per ad platform (the app config's adPlatform). It keeps the ad slots (slot key
 * to the platform's code id) that [registerAdSlots] registers, on the first look-up, not at construction, so a
 * subclass may read its config lazily; and it makes the providers for each kind of ad.
 */
abstract class AdManager {

    private val slots = mutableMapOf<String, String?>()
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
        return slots[key]
    }

    abstract fun createFullScreenAdProvider(): FullScreenAdProvider

    abstract fun createRewardVideoAdProvider(): BaseAd

    abstract fun createSplashAdProvider(): BaseRewardAd

    abstract fun createBannerAdProvider(): BannerAdProvider

    /** The banner/native provider (the one createRewardVideoAdProvider makes, a BaseAd). */
    fun createAd(): BaseAd = createRewardVideoAdProvider()

    /** A loader over this manager's banner/native provider. */
    fun getLoader(): AdLoader = AdLoader.of(createAd())

    open fun release() {
    }

    companion object {
        private val managers = mutableMapOf<Int, AdManager>()

        /**
         * The manager for [platform], made on the first call and kept: TtAdSdk (CSJ), the only platform in the
         * app.
         */
        @JvmStatic
        @Synchronized
        fun create(platform: Int): AdManager = managers.getOrPut(platform) { TtAdSdk() }

        @JvmStatic
        fun get(platform: Int): AdManager = create(platform)

        @JvmStatic
        fun forPlatform(platform: Int): AdManager = create(platform)
    }
}

package app.ads

/** A banner's callback as a class to extend: override what the screen needs. */
abstract class AdCallback : BaseAd.AdCallback

/** The banners of list screens: [load] asks the provider for the slot's banner. */
class BannerAd internal constructor(private val ad: BaseAd) {

    /** Loads the banner of slot [posId] ([index] goes on as the provider's width argument). */
    fun load(posId: String, index: Int, activity: android.app.Activity?, callback: AdCallback) =
        ad.requestAd(posId, index, activity, callback)
}

/** The banner ads of this manager's platform. */
fun AdManager.bannerAd(): BannerAd = BannerAd(createAd())

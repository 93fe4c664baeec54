package app.ads

/** A provider of native express ads: screens call [showAd] by slot. */
open class ExpressAdManager(manager: AdManager) : BaseAd(manager)

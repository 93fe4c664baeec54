package common.app.feature.main.index.support

/**
 * The guide a new version shows over the main screen on its first start; while it is up, the main
 * screen dims behind it and the version check waits. This part of the app holds no such guide, so it
 * is never up.
 */
object UpdateGuide {

    /**
     * Always false, so the main screen never dims or waits on the guide.
     */
    fun isFirstShow(): Boolean = false
}

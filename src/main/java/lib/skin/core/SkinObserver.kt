package lib.skin.core

/** Told by [SkinManager] when the current skin changes. */
interface SkinObserver {
    /**
     * Called on the thread that set currentSkin, unless the observer is wrapped with a handler.
     */
    fun onSkinChanged(skin: Skin)
}

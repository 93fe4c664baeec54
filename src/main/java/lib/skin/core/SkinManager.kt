package lib.skin.core

/**
 * Holds the current [Skin] and tells the registered observers when it changes.
 */
class SkinManager private constructor() {

    private val observers = ArrayList<SkinObserver>()

    var currentSkin: Skin = Skin.DEFAULT
        set(value) {
            // The skin is stored before notifying, so currentSkin gives the new skin inside
            // callbacks.
            field = value
            // Observers whose weakly held target was collected are dropped on the way.
            observers.removeAll { it is SkinObservers.Wrapper && it.target == null }
            // A copy is iterated so an observer may add or remove observers from its callback.
            ArrayList(observers).forEach { it.onSkinChanged(value) }
        }

    fun addObserver(observer: SkinObserver) {
        // An observer that is already registered (by equals) is not added again.
        if (!observers.contains(observer)) observers.add(observer)
    }

    fun removeObserver(observer: SkinObserver) {
        observers.remove(observer)
    }

    companion object {
        /**
         * Created on first use; lazy is synchronized by default.
         */
        private val INSTANCE by lazy { SkinManager() }

        @JvmStatic
        fun getInstance(): SkinManager = INSTANCE
    }
}

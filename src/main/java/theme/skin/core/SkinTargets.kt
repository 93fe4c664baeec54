package theme.skin.core

import android.view.View
import androidx.lifecycle.LifecycleOwner
import lib.skin.core.Skin
import lib.skin.core.SkinManager
import lib.skin.core.SkinObserver
import lib.skin.core.SkinObservers

/** The skin as the store's screens name it. */
typealias SkinTheme = Skin

/** Told when the skin of [SkinTarget]'s view changes. */
interface SkinChangeListener<V : View> {
    fun onSkinChanged(target: SkinTarget?, view: V?, skin: Skin)
}

/**
 * A view that follows the skin: each skin change goes to its listeners. Kept until [owner] is
 * destroyed (for ever without one).
 */
class SkinTarget private constructor(
    private val view: View,
    val owner: LifecycleOwner?,
    private val listeners: List<SkinChangeListener<View>>,
    /** Whether the current skin is applied as soon as the target is registered. */
    val applyNow: Boolean
) : SkinObserver {

    override fun onSkinChanged(skin: Skin) {
        // Listeners are called in list order with this target and its view.
        listeners.forEach { it.onSkinChanged(this, view, skin) }
    }

    companion object {
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <V : View> create(
            view: V,
            owner: LifecycleOwner?,
            listeners: List<SkinChangeListener<V>>,
            applyNow: Boolean
        ): SkinTarget = SkinTarget(view, owner, listeners as List<SkinChangeListener<View>>, applyNow)
    }
}

/** Registers [target] for skin changes, and gives it the current skin when it asks for it at once. */
fun SkinManager.register(target: SkinTarget) {
    // Wrapped with the target's owner, so it is removed once the owner is destroyed.
    addObserver(SkinObservers.create(target, target.owner, null, false))
    // Applied directly to this target, not to all observers.
    if (target.applyNow) target.onSkinChanged(currentSkin)
}

object SkinHelper {

    /** Registers [observer] until [owner] is destroyed; with [applyNow] it gets the current skin at once. */
    @JvmStatic
    fun register(owner: LifecycleOwner, observer: SkinObserver, applyNow: Boolean) {
        val manager = SkinManager.getInstance()
        manager.addObserver(SkinObservers.create(observer, owner, null, false))
        // Only this observer gets the current skin here.
        if (applyNow) observer.onSkinChanged(manager.currentSkin)
    }
}

/** Same as [Skin.getColor]. */
fun Skin.colorOf(index: Int): Int = getColor(index)

/** The colour at [index] of the skin. */
fun Skin.findSkinColor(index: Int): SkinColor = SkinColor(getColor(index))

/** One colour of a skin. */
class SkinColor(private val value: Int) {
    // The colour as a packed int, as Skin.getColor gives it.
    fun colorValue(): Int = value
}

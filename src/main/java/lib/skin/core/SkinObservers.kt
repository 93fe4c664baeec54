package lib.skin.core

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

object SkinObservers {

    /**
     * Wraps [observer] for [SkinManager.addObserver]. With [owner] the observer is removed when the
     * owner is destroyed; with [handler] changes are delivered on the handler's thread; with [weak]
     * only a weak reference is kept, so a registered view can still be collected.
     */
    @JvmStatic
    fun create(
        observer: SkinObserver,
        owner: LifecycleOwner?,
        handler: Handler?,
        weak: Boolean
    ): SkinObserver {
        val wrapper = Wrapper(observer, handler, weak)
        // Removal happens at ON_DESTROY, and it removes this wrapper, not the inner observer.
        owner?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) SkinManager.getInstance().removeObserver(wrapper)
        })
        // Register this wrapper. Wrapper keeps identity equality, so removeObserver(observer)
        // would not find it.
        return wrapper
    }

    internal class Wrapper(observer: SkinObserver, private val handler: Handler?, weak: Boolean) :
        SkinObserver {
        /**
         * When not weak, the strong field keeps the observer alive and ref never empties.
         */
        private val strong: SkinObserver? = if (weak) null else observer
        private val ref = WeakReference(observer)

        val target: SkinObserver?
            get() = strong ?: ref.get()

        override fun onSkinChanged(skin: Skin) {
            // Once the target is collected nothing is done; SkinManager drops this wrapper on the
            // next change.
            val t = target ?: return
            // The posted task holds t strongly until it runs.
            if (handler == null) t.onSkinChanged(skin) else handler.post { t.onSkinChanged(skin) }
        }
    }
}

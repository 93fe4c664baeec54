package app.reader.novel.theme

import android.app.Activity
import app.reader.base.theme.Theme
import java.lang.ref.WeakReference

/**
 * Switches the reading theme by name ("night", anything else is "light") on
 * [app.reader.base.theme.Theme], and tells the registered listeners.
 */
object ThemeManager {

    const val NIGHT = "night"
    const val LIGHT = "light"

    private class Entry(activity: Activity?, val listener: ThemeListener) {
        /**
         * A weak reference, so registering does not keep the activity alive. An entry registered
         * with no activity never expires on its own.
         */
        val activity = activity?.let { WeakReference(it) }
    }

    private val entries = mutableListOf<Entry>()

    /** [listener] is told of theme changes until [unregister] (or until [activity] is finishing). */
    @JvmStatic
    fun register(activity: Activity?, listener: ThemeListener) {
        // Listeners are matched by identity, so registering the same one twice keeps one entry.
        if (entries.none { it.listener === listener }) entries.add(Entry(activity, listener))
    }

    @JvmStatic
    fun unregister(activity: Activity?, listener: ThemeListener) {
        // Only the listener identity is matched; the activity argument plays no part.
        entries.removeAll { it.listener === listener }
    }

    /** The current theme's name. */
    @JvmStatic
    fun currentTheme(): String = if (Theme.getInstance().isNightMode) NIGHT else LIGHT

    @JvmStatic
    fun setNightMode(theme: String) {
        val night = theme == NIGHT
        Theme.getInstance().setMode(if (night) Theme.MODE_NIGHT else Theme.MODE_DAY)
        val name = if (night) NIGHT else LIGHT
        // Drops entries whose activity was collected or is finishing, before anyone is told.
        // Entries without an activity stay until unregister.
        entries.removeAll { e -> e.activity != null && e.activity.get().let { it == null || it.isFinishing } }
        // Iterates a copy, so a listener may register or unregister from inside onThemeChanged.
        entries.toList().forEach { it.listener.onThemeChanged(name) }
    }
}

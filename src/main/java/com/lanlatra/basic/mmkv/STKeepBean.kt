package com.lanlatra.basic.mmkv

import android.view.View
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

/**
 * The kept ad slot: the container that the app's ad view was last placed in and that container's
 * kind (1 the bookshelf list, 2 the book detail page). The kind is kept in MMKV ("st_keep_type").
 */
class STKeepBean private constructor(type: Int) {

    var type: Int = type
        private set

    private var container: WeakReference<View>? = null

    /** The container the slot is in now, null once that view is gone. */
    val containerView: View? get() = container?.get()

    /**
     * Moves the slot from a container of kind [from] to [container] of kind [to], then runs
     * [onLinked].
     */
    fun lineTo(container: View, from: Int, to: Int, onLinked: (() -> Unit)? = null) {
        // A slot of neither kind stays where it is: nothing is saved and onLinked does not run.
        if (type != from && type != to) return
        // Held weakly so the slot never keeps a page's view alive; containerView then reads null.
        this.container = WeakReference(container)
        type = to
        save()
        onLinked?.invoke()
    }

    private fun save() {
        // The kind is stored as text, so a reader has to parse it back to a number.
        MMKV.defaultMMKV().encode(KEY_TYPE, type.toString())
    }

    companion object {
        private const val KEY_TYPE = "st_keep_type"

        /** The kept slot; null before one was attached. */
        @JvmStatic
        var instance: STKeepBean? = null
            private set

        /** Same as [instance]. */
        @JvmStatic
        fun current(): STKeepBean? = instance

        /** Makes a new kept slot in [container] of kind [type]; it becomes [instance]. */
        @JvmStatic
        fun create(container: View, type: Int): STKeepBean =
            STKeepBean(type).also {
                // create replaces any earlier instance outright; it is saved before it becomes
                // instance.
                it.container = WeakReference(container)
                it.save()
                instance = it
            }
    }
}

package skin.support.core

import android.view.View
import lib.skin.core.Skin

/** Applies one aspect of a [Skin] to a skinned view; called again on every skin change. */
interface SkinApplicator {
    /**
     * Runs again on every change, so it should set its values outright rather than add to them.
     */
    fun apply(view: View, skin: Skin)
}

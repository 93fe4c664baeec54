package cn.dradera.skin2.applicators

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import lib.skin.core.Skin
import skin.support.core.SkinApplicator

/**
 * Tints the drawable [getTintDrawable] picks with a skin colour. The colour index comes from the
 * view's unprefixed "skinTint" attribute and defaults to 1, the skin's main colour.
 */
abstract class BaseBitmapTintApplicator<T : View>(context: Context, set: AttributeSet) :
    SkinApplicator {

    /**
     * A null namespace matches an attribute written without a prefix. The value is read once, when
     * the applicator is made.
     */
    val colorIndex = set.getAttributeIntValue(null, "skinTint", 1)

    abstract fun getTintDrawable(view: T): Drawable?

    @Suppress("UNCHECKED_CAST")
    override fun apply(view: View, skin: Skin) {
        // With no drawable there is neither a tint nor a redraw.
        val drawable = getTintDrawable(view as T) ?: return
        // mutate makes the tint stay on this drawable instead of other drawables sharing its
        // state.
        drawable.mutate()
        DrawableCompat.setTint(drawable, skin.getColor(colorIndex))
        view.invalidate()
    }
}

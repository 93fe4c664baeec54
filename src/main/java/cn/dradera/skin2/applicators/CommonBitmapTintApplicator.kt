/*
 * Chooses which drawable of a view gets tinted: an ImageView's image, a CompoundButton's button
 * drawable, and otherwise the view background.
 */
package cn.dradera.skin2.applicators

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import skin.support.core.CompoundButtonUtils

class CommonBitmapTintApplicator(context: Context, set: AttributeSet) :
    BaseBitmapTintApplicator<View>(context, set) {

    override fun getTintDrawable(view: View): Drawable? {
        // ImageView is tested first, so an ImageButton tints its image, not its background.
        if (view is ImageView) {
            return view.drawable
        }
        if (view is CompoundButton) {
            return CompoundButtonUtils.getButtonDrawable(view)
        }
        return view.background
    }
}

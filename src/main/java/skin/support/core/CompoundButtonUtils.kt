/*
 * Reads a compound button's button drawable through CompoundButtonCompat, which also works on API
 * levels without the getter.
 */
package skin.support.core

import android.graphics.drawable.Drawable
import android.widget.CompoundButton
import androidx.core.widget.CompoundButtonCompat

object CompoundButtonUtils {

    @JvmStatic
    fun getButtonDrawable(button: CompoundButton): Drawable? =
        CompoundButtonCompat.getButtonDrawable(button)
}

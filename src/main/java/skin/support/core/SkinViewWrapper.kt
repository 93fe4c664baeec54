package skin.support.core

import android.view.View
import android.widget.TextView
import lib.skin.core.Skin
import java.lang.ref.WeakReference

/**
 * A view registered for skinning. The skinTag map names, per property, the skin colour index to use
 * ("background" and "textColor"); the applicators run after it. With override the applicators
 * replace the tag handling.
 */
class SkinViewWrapper private constructor(
    view: View,
    val tag: Map<String, String>?,
    val applicators: List<SkinApplicator>?,
    val override: Boolean
) {
    /**
     * Held weakly, so registering does not keep a view alive.
     */
    private val viewRef = WeakReference(view)

    val view: View?
        get() = viewRef.get()

    fun applySkin(skin: Skin) {
        val view = view ?: return
        if (!override) {
            tag?.forEach { (key, value) ->
                val index = value.trim().toIntOrNull() ?: return@forEach
                // Other keys are ignored. textColor applies only to a TextView.
                when (key.trim()) {
                    "background" -> view.setBackgroundColor(skin.getColor(index))
                    "textColor" -> (view as? TextView)?.setTextColor(skin.getColor(index))
                }
            }
        }
        // Applicators run after the tag, so theirs wins when both set the same property.
        applicators?.forEach { it.apply(view, skin) }
    }

    companion object {
        @JvmStatic
        fun create(
            view: View,
            tag: Map<String, String>?,
            applicators: List<SkinApplicator>?,
            override: Boolean
        ): SkinViewWrapper = SkinViewWrapper(view, tag, applicators, override)
    }
}

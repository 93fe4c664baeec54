package g.app.toolbar

import android.animation.ArgbEvaluator
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout

/** The header's toolbar: its views' tint follows how far the app bar has collapsed. */
object ToolbarUtils {

    /**
     * Tints [views] from [expandedColor] (app bar fully open) to [collapsedColor] (scrolled up): text colour
     * for a TextView, a colour filter for an ImageView.
     */
    fun setupToolbarTint(appBar: AppBarLayout, expandedColor: Int, collapsedColor: Int, vararg views: View) {
        val evaluator = ArgbEvaluator()
        fun tint(fraction: Float) {
            // Clamped so a fraction outside 0..1 never extrapolates past either colour.
            val color = evaluator.evaluate(fraction.coerceIn(0f, 1f), expandedColor, collapsedColor) as Int
            views.forEach {
                when (it) {
                    is TextView -> it.setTextColor(color)
                    is ImageView -> it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                }
            }
        }
        // Applied at once so the views start in the expanded colour before the first offset
        // callback.
        tint(0f)
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { bar, offset ->
            val range = bar.totalScrollRange
            // The offset runs from 0 (open) to -range (collapsed): -150 of 300 gives 0.5. A bar
            // that cannot scroll stays at 0 instead of dividing by zero.
            tint(if (range == 0) 0f else -offset / range.toFloat())
        })
    }

    /** The app bar's toolbar (the pinned row the header scrolls under), or null. */
    fun findSuitableImmersiveScrollChild(appBar: AppBarLayout): View? = find(appBar)

    private fun find(group: ViewGroup): View? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is Toolbar) return child
            // Depth-first: the first Toolbar in child order wins, and nested groups are searched
            // before later siblings.
            if (child is ViewGroup) find(child)?.let { return it }
        }
        return null
    }
}

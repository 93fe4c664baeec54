package app.core.novel.modules.index.skin

import android.view.View
import android.view.ViewGroup
import lib.skin.core.SkinManager
import java.lang.ref.WeakReference

/**
 * A thin strip in the current skin's colour along the top of the bookshelf's container: shown once
 * the user has agreed to the terms, hidden while the shelf is paused, re-tinted on resume.
 */
object SkinTab {

    /**
     * Held weakly, so a dropped container's strip can be collected, and show() then makes a new
     * one.
     */
    private var tabRef: WeakReference<View>? = null

    fun show(container: ViewGroup) {
        var tab = tabRef?.get()
        // A strip under another container is removed there and replaced by a new strip in this
        // one.
        if (tab == null || tab.parent != container) {
            (tab?.parent as? ViewGroup)?.removeView(tab)
            tab = View(container.context)
            // 2dp truncated to pixels, so a density of 2.75 gives 5px.
            val height = (container.resources.displayMetrics.density * 2).toInt()
            container.addView(tab, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            tabRef = WeakReference(tab)
        }
        tab.visibility = View.VISIBLE
        refresh()
    }

    fun dismiss() {
        tabRef?.get()?.visibility = View.GONE
    }

    fun refresh() {
        val tab = tabRef?.get() ?: return
        tab.setBackgroundColor(SkinManager.getInstance().currentSkin.getColor(1))
        // refresh also shows the strip, so a refresh after dismiss makes it visible again.
        tab.visibility = View.VISIBLE
    }
}

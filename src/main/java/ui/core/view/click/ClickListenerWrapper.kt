package ui.core.view.click

import android.os.SystemClock
import android.view.View

/** A click listener that takes one click per [interval] ms, so a double tap acts once. */
class ClickListenerWrapper(private val interval: Long = 500L, private val onClick: (View) -> Unit) : View.OnClickListener {

    private var last = 0L

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        // The first click always passes. uptimeMillis ignores clock changes. With 500 ms, clicks
        // at 1000, 1300 and 1500 ms act at 1000 and 1500.
        if (last != 0L && now - last < interval) return
        // Only an accepted click restarts the interval.
        last = now
        onClick.invoke(v)
    }
}

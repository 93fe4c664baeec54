package lib.view.effect

import android.animation.ValueAnimator
import android.view.View
import java.lang.ref.WeakReference

/**
 * A short pulse on one view (it swells a little and settles back, three times) to draw the eye to
 * it. Holds the view weakly; does nothing once the view is gone.
 */
class EffectEngine internal constructor(view: View) {

    private val viewRef = WeakReference(view)

    private val animator = ValueAnimator.ofFloat(1f, PEAK_SCALE).apply {
        duration = PULSE_MILLIS
        // REVERSE needs two runs per pulse. Three pulses make 6 runs (repeatCount 5) and 2400 ms,
        // and an even run count ends back at scale 1.
        repeatCount = PULSES * 2 - 1
        repeatMode = ValueAnimator.REVERSE
        addUpdateListener {
            // If the view is collected, updates are skipped but the animator runs on to its end.
            val v = viewRef.get() ?: return@addUpdateListener
            val scale = it.animatedValue as Float
            v.scaleX = scale
            v.scaleY = scale
        }
    }

    val view: View? get() = viewRef.get()

    val isRunning: Boolean get() = animator.isRunning

    /** Plays the pulse from its start. */
    fun start() {
        // Cancelled first so a pulse already running restarts from scale 1.
        animator.cancel()
        if (viewRef.get() != null) {
            animator.start()
        }
    }

    /** Stops the pulse and leaves the view at its own size. */
    fun stop() {
        // cancel leaves the last scale in place, so scale is set back to 1 here.
        animator.cancel()
        viewRef.get()?.apply {
            scaleX = 1f
            scaleY = 1f
        }
    }

    private companion object {
        const val PEAK_SCALE = 1.15f
        const val PULSE_MILLIS = 400L
        const val PULSES = 3
    }
}

package lib.view.effect

import android.view.View

/**
 * Starts the attention effects on views and stops each one when its view leaves the window.
 */
class EffectEngineManager private constructor() {

    /** Starts an effect on [view] and returns it; keep it to [restart] it later. */
    fun attach(view: View): EffectEngine {
        val engine = EffectEngine(view)
        // Each call adds another listener to the view. Leaving the window stops the effect, and
        // coming back does not start it again, so call restart for that.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                engine.stop()
            }
        })
        engine.start()
        return engine
    }

    /** Plays [engine]'s effect again from its start. */
    fun restart(engine: EffectEngine) {
        // Starts the same engine again; it does not add another detach listener.
        engine.start()
    }

    companion object {
        private val manager by lazy { EffectEngineManager() }

        @JvmStatic
        fun getInstance(): EffectEngineManager = manager
    }
}

package app.core.feature.circle

import android.content.Context

/** Shows the comic search over [context]; [onSelected] gets the pick, [onDone] runs when it closes. */
interface CircleComicSelector {
    /**
     * onDone runs when the search closes, whether or not onSelected was called.
     */
    fun selectComic(
        context: Context,
        onSelected: (String, String, String, String, String, Float) -> Unit,
        onDone: () -> Unit
    )
}

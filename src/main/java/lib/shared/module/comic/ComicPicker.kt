package lib.shared.module.comic

import android.content.Context

/** Lets the user pick a comic for a circle post (a service found through the ServiceLocator). */
interface ComicPicker {
    /**
     * Opens the comic search; [onPickComicListener] gets the pick (id, name, chapter label, author,
     * cover, score), [onAddComicListener] runs once the picker has closed.
     */
    fun pick(
        context: Context,
        onPickComicListener: (String, String, String, String, String, Float) -> Unit,
        onAddComicListener: () -> Unit
    )
}

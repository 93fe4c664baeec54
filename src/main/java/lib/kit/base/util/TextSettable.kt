package lib.kit.base.util

/** A view that takes text through its own setText. */
interface TextSettable {
    /**
     * The text may be null; the view decides what that shows.
     */
    fun setText(text: CharSequence?)
}

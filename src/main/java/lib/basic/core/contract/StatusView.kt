package lib.basic.core.contract

/**
 * Loading / content / error states of a screen.
 */
interface StatusView {

    /** Shows the loading state. */
    fun show(data: Any?)

    /** Shows the content again. */
    fun complete(data: Any?)

    /** Shows the error state. */
    fun error(throwable: Throwable?, data: Any?)
}

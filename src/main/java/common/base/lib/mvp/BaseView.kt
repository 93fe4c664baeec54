package common.base.lib.mvp

/**
 * The view side of a presenter.
 */
interface BaseView {

    fun hideLoading()

    /**
     * msg is non-null, so pass an empty string when there is no text.
     */
    fun onError(msg: String)

    /** Called when a load has finished. */
    fun onDataLoaded() {}
}

package cn.a.comic.circle.contract

/** The circle feed page's presenter callbacks. */
interface CircleContentView {
    /** The topic list could not be loaded. */
    fun onRequestFailed()

    /** A content request failed. */
    fun onError(throwable: Throwable?, extra: Any?)
}

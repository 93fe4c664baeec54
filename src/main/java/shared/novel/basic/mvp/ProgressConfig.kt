package shared.novel.basic.mvp

/** What a progress dialog shows while a request runs: built as `ProgressConfig { setMessage(text) }`. */
class ProgressConfig(init: ProgressConfig.() -> Unit) {

    var message: String? = null
        private set

    var cancelable: Boolean = false

    fun setMessage(message: String?) {
        this.message = message
    }

    /**
     * Runs after the property initializers above, so values the block sets are not reset.
     */
    init {
        init()
    }
}

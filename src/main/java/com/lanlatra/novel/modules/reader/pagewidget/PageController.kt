package com.lanlatra.novel.modules.reader.pagewidget

/** Whether the page engine may turn pages by itself (auto-read) and show in-page ads now. */
class PageController {

    private var enabledChecker: (() -> Boolean)? = null

    fun setEnabledChecker(checker: () -> Boolean) {
        enabledChecker = checker
    }

    val isEnabled: Boolean get() = enabledChecker?.invoke() ?: true
}

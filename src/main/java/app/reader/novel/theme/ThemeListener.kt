package app.reader.novel.theme

/** Told by [ThemeManager] when the reading theme changes ("night" or "light"). */
interface ThemeListener {
    /**
     * The body is empty by default, so an implementer that has nothing to do needn't override it.
     */
    fun onThemeChanged(theme: String) {}
}

package com.lanlatra.basic.util

/** An adapter that has a selected item: its position, or -1 when none is selected. */
interface SelectedIndexProvider {
    /**
     * Callers must treat -1 as no selection, never as a position.
     */
    fun getSelectedIndex(): Int
}

package com.lanlatra.novel.modules.reader.pagewidget

/** How pages turn. The first and the third are the two the auto-read panel offers. */
enum class PageMode {
    /**
     * Saved by ordinal in the settings, so reordering or inserting entries changes the stored
     * mode.
     */
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}

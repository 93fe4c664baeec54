package com.lanlatra.novel.modules.reader.ui

import reader.unlock.onPageChanged
import reader.unlock.showNewAd

/** The tag the reader's log lines start with. */
internal fun ReaderActivityView.readerLogTag(): String = "Reader"

internal val ReaderActivityView.logTag: String get() = readerLogTag()

/** A new chapter: the catalogue follows, and the chapter's lock is checked. */
internal fun ReaderActivityView.onReadChapterChanged(pos: Int, host: ReaderActivity) {
    // The catalogue is told first, then the new chapter's lock is checked.
    host.onChapterChanged(pos)
    onPageChanged(pos, host)
}

/** Each minute of reading: the interval ad offer when it is due. */
internal fun ReaderActivityView.onReadTimeTick(host: ReaderActivity) {
    showNewAd(host)
}

/** The reading reward waits while an unlock or ad dialog is up. */
internal fun ReaderActivityView.isReadRewardSuppressed(): Boolean =
    getUnlockDialog() != null || getNewAdDialog() != null


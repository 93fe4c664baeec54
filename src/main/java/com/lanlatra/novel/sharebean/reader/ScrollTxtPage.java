package com.lanlatra.novel.sharebean.reader;

/** A whole chapter laid out as one long page (the scroll mode). */
public class ScrollTxtPage extends TxtPage {
    /** How many pages the chapter makes in the page modes. */
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** The line at [index], or "" past the end. */
    public String getLine(int index) {
        // An index below 0 or at or past the end gives "" instead of throwing, so callers can read
        // past the last line.
        return index >= 0 && index < getLines().size() ? getLines().get(index) : "";
    }
}

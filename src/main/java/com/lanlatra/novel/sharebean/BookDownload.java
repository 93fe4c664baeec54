/*
 * Progress state of one book's offline download, shown as a row of the download manager. The
 * chapter counters give a percentage. The paused, failed and checked flags are plain state set
 * from outside.
 */
package com.lanlatra.novel.sharebean;

import com.lanlatra.novel.sharebean.reader.CollBookBean;

/**
 * A book being downloaded for offline reading: chapters current..end.
 */
public class BookDownload {

    private String bookId;
    private CollBookBean collBook;
    /** The chapter being downloaded. */
    private int current;
    /** The number of chapters to download. */
    private int end;
    private boolean paused;
    private boolean failed;
    /** Selected in the download manager's edit mode. */
    private boolean checked;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public CollBookBean getCollBook() {
        return collBook;
    }

    public void setCollBook(CollBookBean collBook) {
        this.collBook = collBook;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /** Percent done, 0..100. */
    public int getProgress() {
        // The percentage is integer division, rounded down. For example, current 7 and end 40 give
        // 700 / 40 = 17. An end of 0 or less returns 0 instead of dividing.
        return end > 0 ? current * 100 / end : 0;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

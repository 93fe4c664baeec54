package com.lanlatra.novel.sharebean;

import com.lanlatra.basic.app.App;

import java.io.File;

import app.reader.time.BookShelfDb;

/**
 * The reader's own progress in a book (chapter and page), kept on the device.
 */
public class BookReadRecordV2 {

    private String bookId;
    /**
     * Boxed, but a new record starts both at 0, so they are not null unless set to null.
     */
    private Integer chapter = 0;
    private Integer pagePos = 0;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Integer getChapter() {
        return chapter;
    }

    public void setChapter(Integer chapter) {
        this.chapter = chapter;
    }

    public Integer getPagePos() {
        return pagePos;
    }

    public void setPagePos(Integer pagePos) {
        this.pagePos = pagePos;
    }

    public void save() {
        BookShelfDb.getInstance().saveRecordV2(this);
    }

    /** The book's stored progress, or a new record at chapter 0, page 0. */
    public static BookReadRecordV2 load(String bookId) {
        // A null id skips the lookup and gives a new, unsaved record with a null id.
        BookReadRecordV2 record = bookId == null ? null : BookShelfDb.getInstance().loadRecordV2(bookId);
        if (record == null) {
            record = new BookReadRecordV2();
            record.bookId = bookId;
        }
        return record;
    }

    /** Whether the book has been read here before. */
    public static boolean isAdded(String bookId) {
        // A stored record decides, not its values: one saved at chapter 0, page 0 still counts.
        return bookId != null && BookShelfDb.getInstance().loadRecordV2(bookId) != null;
    }

    /** Where the book's downloaded package is kept. */
    public static String getZipPath(String bookId) {
        // A books folder under the app's private files dir. For example, id 42 gives
        // <filesDir>/books/42.zip. Building the path does not create the folder.
        return new File(new File(App.getInstance().getFilesDir(), "books"), bookId + ".zip").getPath();
    }
}

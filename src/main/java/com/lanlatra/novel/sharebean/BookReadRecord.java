package com.lanlatra.novel.sharebean;

import com.lanlatra.novel.sharebean.reader.CollBookBean;

/**
 * One entry of the reading history: where the reader left a book.
 */
public class BookReadRecord {

    private String bookId;
    private String bookName;
    private String cover;
    /** A book read from a local file, which no page of the app can open again. */
    private boolean local;
    private int chapterIndex;
    /** The page in the chapter. */
    private int readPosition;
    private String chapterId;
    private String readChapterName;
    /** When the book was last read, in ms. */
    private long lastRead;
    /** The book as the reader opened it; null when the record was made without it. */
    private CollBookBean collBook;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * When true no page can reopen the book, so the record cannot lead back to it.
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getReadChapterName() {
        return readChapterName;
    }

    public void setReadChapterName(String readChapterName) {
        this.readChapterName = readChapterName;
    }

    public long getLastRead() {
        return lastRead;
    }

    /**
     * Milliseconds, unlike the seconds that comments and messages use.
     */
    public void setLastRead(long lastRead) {
        this.lastRead = lastRead;
    }

    /**
     * May be null. The record's own id, name, cover and chapter fields still hold without it.
     */
    public CollBookBean getCollBook() {
        return collBook;
    }

    public void setCollBook(CollBookBean collBook) {
        this.collBook = collBook;
    }
}

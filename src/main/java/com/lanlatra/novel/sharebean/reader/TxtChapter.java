/*
 * Holds one chapter's book id, link and title as mutable fields, and treats two chapters as equal
 * when book id and link match, whatever their titles.
 */
package com.lanlatra.novel.sharebean.reader;

import java.util.Objects;

/** A chapter as the page engine knows it: the book, the chapter id (link) and the title. */
public class TxtChapter {
    private String bookId;
    private String link;
    private String title;

    /**
     * Leaves every field null until the setters fill it; equals still works then, since
     * Objects.equals counts two nulls as equal.
     */
    public TxtChapter() {
    }

    public TxtChapter(String bookId, String link, String title) {
        this.bookId = bookId;
        this.link = link;
        this.title = title;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TxtChapter)) return false;
        TxtChapter that = (TxtChapter) o;
        return Objects.equals(bookId, that.bookId) && Objects.equals(link, that.link);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, so chapters that differ only in title
        // share a hash and collapse in sets and map keys.
        return Objects.hash(bookId, link);
    }
}

package com.lanlatra.novel.sharebean.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the bookshelf's folder config: its title and the ids of the books in it.
 */
public class BookshelfDirMapInner {

    private String title;
    /**
     * Starts empty so that contains() works on a new folder; the constructor and the setter may
     * still store null.
     */
    private List<String> bookIds = new ArrayList<>();

    public BookshelfDirMapInner() {
    }

    public BookshelfDirMapInner(String title, List<String> bookIds) {
        this.title = title;
        this.bookIds = bookIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getBookIds() {
        return bookIds;
    }

    public void setBookIds(List<String> bookIds) {
        this.bookIds = bookIds;
    }

    /** Whether the book with this id is in the folder. */
    public boolean contains(String bookId) {
        // A null list counts as empty. Ids match by equals, so "12" and "012" are different books.
        return bookIds != null && bookIds.contains(bookId);
    }
}

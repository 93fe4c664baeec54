package com.lanlatra.novel.sharebean.reader;

import java.util.List;

/**
 * One row of the bookshelf: a single book or a folder of books.
 */
public abstract class BookShelfItem {

    public static final int ITEM_TYPE_BOOK = 1;
    public static final int ITEM_TYPE_DIR = 2;

    /** The books of this row: the book itself, or the folder's books. */
    public abstract List<CollBookBean> getBook();

    public abstract boolean isDir();

    /** The folder's title; null for a book. */
    public abstract String getDirTitle();

    /**
     * Derived from isDir(), so subclasses never store a type: a folder gives 2 and a book gives 1.
     */
    public int getItemType() {
        return isDir() ? ITEM_TYPE_DIR : ITEM_TYPE_BOOK;
    }
}

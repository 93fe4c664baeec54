/*
 * Represents a folder row on the shelf. isDir always returns true, so getItemType reports
 * ITEM_TYPE_DIR, and getBook hands out the stored list itself, which is null until setBook runs.
 */
package com.lanlatra.novel.sharebean.reader;

import java.util.ArrayList;

/**
 * A folder on the bookshelf, holding the books grouped under its title.
 */
public class BookshelfDir extends BookShelfItem {

    private ArrayList<CollBookBean> book;
    private String dirTitle;

    @Override
    public ArrayList<CollBookBean> getBook() {
        return book;
    }

    public void setBook(ArrayList<CollBookBean> book) {
        this.book = book;
    }

    @Override
    public String getDirTitle() {
        return dirTitle;
    }

    public void setDirTitle(String dirTitle) {
        this.dirTitle = dirTitle;
    }

    @Override
    public boolean isDir() {
        return true;
    }
}

package com.lanlatra.novel.modules.search.bean;

/**
 * One row of the hot-search list: the book's name and id, in rank order.
 */
public class HeatFind {

    /**
     * Both fields are null until set; nothing here defaults them.
     */
    private String name;
    private String bookId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }
}

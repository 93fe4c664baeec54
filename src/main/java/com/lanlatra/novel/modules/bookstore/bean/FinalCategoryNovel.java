package com.lanlatra.novel.modules.bookstore.bean;

import com.lanlatra.novel.sharebean.SimpleNovelBean;

import java.util.List;

/**
 * One block of the finished-books page: a category and its finished books.
 */
public class FinalCategoryNovel {

    /**
     * No defaults: both fields stay null when the reply lacks them.
     */
    private CategoryTag tag;
    private List<SimpleNovelBean> books;

    public CategoryTag getTag() {
        return tag;
    }

    public void setTag(CategoryTag tag) {
        this.tag = tag;
    }

    public List<SimpleNovelBean> getBooks() {
        return books;
    }

    public void setBooks(List<SimpleNovelBean> books) {
        this.books = books;
    }
}

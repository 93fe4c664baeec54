/*
 * Holds the classify page's response: a success flag and three lists for categories, ranking menus
 * and heat tags. Each list starts as an empty ArrayList, so a new instance, or one whose list is
 * never set, returns an empty list rather than null. Passing null to a setter replaces the empty
 * list with null.
 */
package com.lanlatra.novel.modules.bookstore.bean;

import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic store's classify page: its categories, ranking menus and heat tags.
 */
public class BookStoreClassifyData {

    private boolean success;
    private List<CategoryTag> categoryTags = new ArrayList<>();
    private List<BookStoreClassifyMenu> rankingMenus = new ArrayList<>();
    private List<IndexBookStoreHeatTag> bookTags = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<CategoryTag> getCategoryTags() {
        return categoryTags;
    }

    public void setCategoryTags(List<CategoryTag> categoryTags) {
        this.categoryTags = categoryTags;
    }

    public List<BookStoreClassifyMenu> getRankingMenus() {
        return rankingMenus;
    }

    public void setRankingMenus(List<BookStoreClassifyMenu> rankingMenus) {
        this.rankingMenus = rankingMenus;
    }

    public List<IndexBookStoreHeatTag> getBookTags() {
        return bookTags;
    }

    public void setBookTags(List<IndexBookStoreHeatTag> bookTags) {
        this.bookTags = bookTags;
    }
}

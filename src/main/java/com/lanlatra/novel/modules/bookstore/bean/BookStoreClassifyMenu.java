package com.lanlatra.novel.modules.bookstore.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An item of a store menu: an order of the book list (name is the server's order: hot, score, new,
 * update, words, finished), a ranking (id), or, without an order type, the category list.
 */
public class BookStoreClassifyMenu {

    private String id;
    private String name;
    /**
     * The JSON key "title" is read into titleText, which leaves the name title() free for the
     * fallback method.
     */
    @SerializedName("title")
    private String titleText;
    /**
     * Null means the item opens the category list rather than ordering the books.
     */
    private Integer orderType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The text shown for the item: its title, else its name. */
    public String title() {
        // Falls back to name when the reply has no title.
        return titleText != null ? titleText : name;
    }

    public void setTitle(String title) {
        this.titleText = title;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }
}

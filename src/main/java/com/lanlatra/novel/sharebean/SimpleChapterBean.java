/*
 * A plain id-and-title chapter bean; BookChapterBean extends it, so these two string fields
 * underlie every reader chapter.
 */
package com.lanlatra.novel.sharebean;

/**
 * A chapter of the server's chapter list.
 */
public class SimpleChapterBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

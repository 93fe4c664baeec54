/*
 * Plain data for one bookmark: a chapter index, the page in it, a title, an excerpt, an id and a
 * time. The four-argument constructor stamps the current time in milliseconds. The empty one
 * leaves every field at its default, to be filled through the setters.
 */
package com.lanlatra.novel.sharebean;

/** A bookmark: a chapter and page of a book, with the chapter title and an excerpt. */
public class Bookmark {
    private long id;
    private int chapterPos;
    private int pagePos;
    private String title;
    private String content;
    private long time;

    public Bookmark() {
    }

    /**
     * The id stays 0 until setId is called.
     */
    public Bookmark(int chapterPos, int pagePos, String title, String content) {
        this.chapterPos = chapterPos;
        this.pagePos = pagePos;
        this.title = title;
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    public void setChapterPos(int chapterPos) {
        this.chapterPos = chapterPos;
    }

    public int getPagePos() {
        return pagePos;
    }

    public void setPagePos(int pagePos) {
        this.pagePos = pagePos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

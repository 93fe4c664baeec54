/*
 * Plain data for one source of a book's chapters: its id, name, chapter count, author and last
 * update time, each with its own getter and setter.
 */
package com.lanlatra.novel.sharebean;

/** A chapter source of a book. updateTime in seconds. */
public class BookSource {
    private String id;
    private String name;
    /**
     * The count as the source reports it; nothing here checks it against the book's own chapters.
     */
    private int chapterCount;
    private String author;
    private long updateTime;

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

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

package com.lanlatra.novel.sharebean.reader;

import com.lanlatra.novel.sharebean.SimpleChapterBean;

import java.util.List;

/**
 * A chapter of a book in the reader: a novel chapter, a comic chapter or one page of it.
 */
public class BookChapterBean extends SimpleChapterBean {

    private String bookId;
    /** Seconds. */
    private long updateTime;
    private List<String> images;
    private String chapterId;
    private String image;
    private int chapterIndex;
    private int sourceType;
    private int pageIndex;
    private int pageCount;
    private List<BookChapterBean> chapterList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<BookChapterBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<BookChapterBean> chapterList) {
        this.chapterList = chapterList;
    }
}

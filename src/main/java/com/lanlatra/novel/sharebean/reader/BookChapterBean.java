package com.lanlatra.novel.sharebean.reader;

import com.lanlatra.novel.sharebean.SimpleChapterBean;

import java.util.ArrayList;
import java.util.List;

import app.base.core.preview.bean.ImageInfo;

/**
 * A chapter of a book in the reader: a novel chapter, a comic chapter or one page of it.
 */
public class BookChapterBean extends SimpleChapterBean {

    /**
     * Fields marked transient are left out by Gson and by Java serialization. A chapter read back
     * from JSON therefore has no chapterList, imageInfo or adData.
     */
    private String bookId;
    /** Seconds. */
    private long updateTime;
    private List<String> images;
    /** A comic chapter: each page's image at a smaller size, beside images (the origins). */
    private List<String> thumbnails;
    private String chapterId;
    private String image;
    private int chapterIndex;
    private int sourceType;
    private int pageIndex;
    private int pageCount;
    /** The comic pages this chapter belongs to (buildChapterList): a back-reference, not stored. */
    private transient List<BookChapterBean> chapterList;
    /** A comic page: its image. */
    private transient ImageInfo imageInfo;
    /** A comic page: the ad shown after it (app.ads.AdData), or null. */
    private transient Object adData;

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

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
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

    /**
     * Null except on pages built by createPage, the only place that sets it.
     */
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public Object getAdData() {
        return adData;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    /** A comic chapter's pages, in order: each shown from its smaller image, with its origin. */
    public List<ImageInfo> getImageInfoList(List<BookChapterBean> chapters) {
        // One entry per image, paired with thumbnails by index. When the thumbnail list is missing
        // or shorter, a page is shown from its origin. For example, with 3 images and 2
        // thumbnails, the third page uses its origin url for both.
        List<ImageInfo> list = new ArrayList<>();
        // A chapter with no images gives an empty list, never null.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                String url = images.get(i);
                list.add(new ImageInfo(thumbnails != null && i < thumbnails.size() ? thumbnails.get(i) : url, url));
            }
        }
        return list;
    }

    /** One page of this comic chapter: the chapter's ids and title with the page's image. */
    public BookChapterBean createPage(ImageInfo page, List<BookChapterBean> chapters) {
        // images, thumbnails, pageIndex, pageCount and adData are not copied to the page; callers
        // that need them set them afterwards.
        BookChapterBean bean = new BookChapterBean();
        bean.setId(getId());
        bean.setTitle(getTitle());
        bean.chapterId = chapterId;
        bean.bookId = bookId;
        bean.updateTime = updateTime;
        bean.chapterIndex = chapterIndex;
        bean.sourceType = sourceType;
        // Every page holds the same list object.
        bean.chapterList = chapters;
        // page must not be null, since getOriginUrl is called on it next.
        bean.imageInfo = page;
        bean.image = page.getOriginUrl();
        return bean;
    }
}

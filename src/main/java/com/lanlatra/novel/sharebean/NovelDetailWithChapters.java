/*
 * Pairs a NovelDetail with a separate chapter list so both can be passed as one value; the empty
 * constructor leaves both null until the setters run.
 */
package com.lanlatra.novel.sharebean;

import java.util.List;

/** A book's detail with its chapter list. */
public class NovelDetailWithChapters {
    private NovelDetail novelDetail;
    private List<SimpleChapterBean> chapters;

    public NovelDetailWithChapters() {
    }

    /**
     * Keeps the given references as they are; the list is not copied.
     */
    public NovelDetailWithChapters(NovelDetail novelDetail, List<SimpleChapterBean> chapters) {
        this.novelDetail = novelDetail;
        this.chapters = chapters;
    }

    public NovelDetail getNovelDetail() {
        return novelDetail;
    }

    public void setNovelDetail(NovelDetail novelDetail) {
        this.novelDetail = novelDetail;
    }

    public List<SimpleChapterBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<SimpleChapterBean> chapters) {
        this.chapters = chapters;
    }
}

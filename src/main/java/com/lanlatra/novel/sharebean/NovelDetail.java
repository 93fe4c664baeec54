/*
 * Holds what a book's detail screen shows: the book's metadata, rating, tags and chapter list, and
 * the current user's own rating and review. getCollBook copies the fields that the shelf and the
 * reader share into a new CollBookBean. Parcelling goes through Gson rather than a hand-written
 * field order. writeToParcel turns the object into one JSON string and CREATOR parses it back, so
 * every non-transient field travels except chapterList, which is held aside during the write.
 */
package com.lanlatra.novel.sharebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanlatra.novel.sharebean.reader.CollBookBean;

import java.util.List;

/**
 * A book's detail page: the book, its rating and tags, its chapters and the user's own review.
 */
public class NovelDetail implements Parcelable {

    /**
     * A numeric id here, while CollBookBean keeps a string. getCollBook converts it, so 1024
     * becomes "1024" and an unset id becomes "0".
     */
    private long id;
    private String title;
    private String cover;
    private String author;
    private String category;
    private String intro;
    private String mainRole;
    private String updateCycle;
    private int wordCount;
    /** 1: finished. */
    private int status;
    /** The rating in stars. */
    private float starMark;
    private float score;
    private List<String> tags;
    private int popularity;
    private int readNum;
    /** The last update, in seconds. */
    private long updateTime;
    private int updateCount;
    private boolean showtime;
    private String lastChapter;
    private int chapterCount;
    /**
     * A plain field, so unlike chapterList it goes into the parcel's JSON and arrives on the other
     * side with the same value.
     */
    private boolean chapterLoading;
    /**
     * Never parcelled: writeToParcel leaves it out of the JSON, so a copy rebuilt by CREATOR has
     * null here.
     */
    private List<SimpleChapterBean> chapterList;
    /** The number of comments. */
    private int comment;
    /** 1: the user has rated the book. */
    private int comment_user_has;
    /** The user's rating. */
    private float comment_rank;
    /** When the user rated it, in seconds. */
    private long comment_addtime;
    /** The user's review. */
    private String comment_content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMainRole() {
        return mainRole;
    }

    public void setMainRole(String mainRole) {
        this.mainRole = mainRole;
    }

    public String getUpdateCycle() {
        return updateCycle;
    }

    public void setUpdateCycle(String updateCycle) {
        this.updateCycle = updateCycle;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getStarMark() {
        return starMark;
    }

    public void setStarMark(float starMark) {
        this.starMark = starMark;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public boolean getShowtime() {
        return showtime;
    }

    public void setShowtime(boolean showtime) {
        this.showtime = showtime;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public boolean isChapterLoading() {
        return chapterLoading;
    }

    public void setChapterLoading(boolean chapterLoading) {
        this.chapterLoading = chapterLoading;
    }

    public List<SimpleChapterBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<SimpleChapterBean> chapterList) {
        this.chapterList = chapterList;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getComment_user_has() {
        return comment_user_has;
    }

    public void setComment_user_has(int comment_user_has) {
        this.comment_user_has = comment_user_has;
    }

    public float getComment_rank() {
        return comment_rank;
    }

    public void setComment_rank(float comment_rank) {
        this.comment_rank = comment_rank;
    }

    public long getComment_addtime() {
        return comment_addtime;
    }

    public void setComment_addtime(long comment_addtime) {
        this.comment_addtime = comment_addtime;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    /** The book as the shelf and the reader keep it. */
    public CollBookBean getCollBook() {
        // Builds a new book on each call. Only the ten fields below are copied; source,
        // sourceType, pin time, shelf flags and read position keep CollBookBean's defaults.
        CollBookBean book = new CollBookBean();
        book.setBookId(String.valueOf(id));
        book.setTitle(title);
        book.setAuthor(author);
        book.setCover(cover);
        book.setCategory(category);
        book.setLastChapter(lastChapter);
        book.setChapterCount(chapterCount);
        book.setWordCount(wordCount);
        book.setStatus(status);
        book.setUpdateTime(updateTime);
        return book;
    }

    /** Passed between screens in its JSON form; the chapter list stays behind. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Held in a local so the field can be put back after serializing.
        List<SimpleChapterBean> chapters = chapterList;
        // Gson leaves null fields out of its output by default, so nulling the list here is what
        // keeps the chapters out of the parcel.
        chapterList = null;
        // Gson reads every non-transient field by reflection, so a new field is parcelled without
        // touching this method or the CREATOR.
        dest.writeString(new Gson().toJson(this));
        // Restores the list, so the sender's object looks unchanged once parcelling ends.
        chapterList = chapters;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds parcelled instances through this static CREATOR; it must match
     * writeToParcel's single-string form.
     */
    public static final Creator<NovelDetail> CREATOR = new Creator<NovelDetail>() {
        @Override
        public NovelDetail createFromParcel(Parcel in) {
            // Parses the single string back into a new object; fields missing from the JSON, such
            // as chapterList, keep Java's defaults.
            return new Gson().fromJson(in.readString(), NovelDetail.class);
        }

        @Override
        public NovelDetail[] newArray(int size) {
            return new NovelDetail[size];
        }
    };
}

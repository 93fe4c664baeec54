/*
 * Describes one book row in the store's lists: ids, covers, score, text and counts. It is
 * Parcelable with a hand-written field order, so a row can be passed whole between Android
 * components. Otherwise the no-argument constructor and the setters fill it.
 */
package com.lanlatra.novel.sharebean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book as the store's lists show it.
 */
public class SimpleNovelBean implements Parcelable {

    /**
     * A long id, unlike the string bookId of CollBookBean; it is written with writeLong and must
     * be read with readLong.
     */
    private long bookId;
    private String title;
    private String cover;
    /** The wide cover of the comic recommend rows. */
    private String recommendCover;
    private float score;
    private String intro;
    private String author;
    private String category;
    /** 1: finished. */
    private int status;
    private int wordCount;
    private String latestChapter;
    private String extraInfo;

    public SimpleNovelBean() {
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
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

    public String getRecommendCover() {
        return recommendCover;
    }

    public void setRecommendCover(String recommendCover) {
        this.recommendCover = recommendCover;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getLatestChapter() {
        return latestChapter;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    /**
     * Reads the twelve fields in the same order and with the same types as writeToParcel. A field
     * added in one place but not the other shifts every later value.
     */
    protected SimpleNovelBean(Parcel in) {
        bookId = in.readLong();
        title = in.readString();
        cover = in.readString();
        recommendCover = in.readString();
        // A float: readFloat here must pair with writeFloat there, or the following strings are
        // misread.
        score = in.readFloat();
        intro = in.readString();
        author = in.readString();
        category = in.readString();
        status = in.readInt();
        wordCount = in.readInt();
        latestChapter = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Writes in the order the Parcel constructor reads. Null strings are allowed, since
     * writeString and readString carry null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bookId);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(recommendCover);
        dest.writeFloat(score);
        dest.writeString(intro);
        dest.writeString(author);
        dest.writeString(category);
        // status and wordCount are ints, read back with readInt in the same two positions.
        dest.writeInt(status);
        dest.writeInt(wordCount);
        dest.writeString(latestChapter);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are in the parcel.
        return 0;
    }

    /**
     * Android rebuilds the bean through this static CREATOR, for example when it arrives as an
     * Intent extra.
     */
    public static final Creator<SimpleNovelBean> CREATOR = new Creator<SimpleNovelBean>() {
        @Override
        public SimpleNovelBean createFromParcel(Parcel in) {
            return new SimpleNovelBean(in);
        }

        @Override
        public SimpleNovelBean[] newArray(int size) {
            return new SimpleNovelBean[size];
        }
    };
}

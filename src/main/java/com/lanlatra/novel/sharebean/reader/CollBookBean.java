/*
 * Holds a book's shelf and reader state: metadata, update and pin status, shelf membership and the
 * chapter index last read. As a BookShelfItem it is a single-book row, so getBook wraps it in a
 * one-element list, isDir is false and getDirTitle is null. It is parcelled field by field in a
 * fixed order. The chapter list is not written, so a rebuilt copy starts without chapters.
 */
package com.lanlatra.novel.sharebean.reader;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A book as the shelf and the reader keep it.
 */
public class CollBookBean extends BookShelfItem implements Parcelable {

    /**
     * Kept as a string; NovelDetail.getCollBook fills it from its numeric id.
     */
    private String bookId;
    private String title;
    private String author;
    private String cover;
    private String category;
    private String source;
    private String sourceName;
    /** 1: the detail is fetched again when the chapter list fails to load. */
    private int sourceType;
    private String lastChapter;
    private int chapterCount;
    private int wordCount;
    /** 1: finished. */
    private int status;
    /** The book's last update, in seconds. */
    private long updateTime;
    /**
     * Starts non-null for beans built with the no-argument constructor; setUpdateInfo or a parcel
     * can still store null.
     */
    private String updateInfo = "";
    /** The book has chapters that the reader has not seen on the shelf. */
    private boolean update;
    /** When the book was pinned, in ms; 0 when it is not pinned. */
    private long topTime;
    /** When the book was put on the shelf, in ms. */
    private long addShelfTime;
    private boolean inBookshelf;
    /**
     * Boxed, so unlike the int fields it can be null; writeValue and readValue carry that null
     * through the parcel.
     */
    private Integer currentReadChapterIndex;
    /** Null until the chapter list is loaded. */
    private transient List<BookChapterBean> bookChapterList;

    public CollBookBean() {
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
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

    /**
     * Only status 1 counts as finished; the default 0 and any other value do not.
     */
    public boolean isFinished() {
        return status == 1;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    /**
     * Pinned means topTime above 0, so cancelTop's 0 unpins and makeTop's current time pins.
     */
    public boolean isTop() {
        return topTime > 0;
    }

    public void makeTop() {
        // The current time in ms, so a book pinned later gets a larger topTime than earlier pins.
        topTime = System.currentTimeMillis();
    }

    public void cancelTop() {
        topTime = 0;
    }

    public long getAddShelfTime() {
        return addShelfTime;
    }

    public void setAddShelfTime(long addShelfTime) {
        this.addShelfTime = addShelfTime;
    }

    public boolean isInBookshelf() {
        return inBookshelf;
    }

    public void setInBookshelf(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }

    public Integer getCurrentReadChapterIndex() {
        return currentReadChapterIndex;
    }

    public void setCurrentReadChapterIndex(Integer currentReadChapterIndex) {
        this.currentReadChapterIndex = currentReadChapterIndex;
    }

    public List<BookChapterBean> getBookChapterList() {
        return bookChapterList;
    }

    public void setBookChapterList(List<BookChapterBean> bookChapterList) {
        this.bookChapterList = bookChapterList;
    }

    @Override
    public List<CollBookBean> getBook() {
        // An immutable one-element list holding this book, so a row's books are read the same way
        // for books and folders; adding to it throws.
        return Collections.singletonList(this);
    }

    @Override
    public boolean isDir() {
        return false;
    }

    @Override
    public String getDirTitle() {
        return null;
    }

    /**
     * Reads all nineteen parcelled fields in writeToParcel's order; bookChapterList is never
     * written, so it stays null here.
     */
    protected CollBookBean(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        cover = in.readString();
        category = in.readString();
        source = in.readString();
        sourceName = in.readString();
        sourceType = in.readInt();
        lastChapter = in.readString();
        chapterCount = in.readInt();
        wordCount = in.readInt();
        status = in.readInt();
        updateTime = in.readLong();
        updateInfo = in.readString();
        // Booleans travel as one byte; any nonzero byte reads as true.
        update = in.readByte() != 0;
        topTime = in.readLong();
        addShelfTime = in.readLong();
        inBookshelf = in.readByte() != 0;
        // readValue returns Object, hence the cast; a null written by writeValue comes back as
        // null.
        currentReadChapterIndex = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order and types must match the Parcel constructor field for field; a change on one side
        // only shifts every later value.
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(cover);
        dest.writeString(category);
        dest.writeString(source);
        dest.writeString(sourceName);
        dest.writeInt(sourceType);
        dest.writeString(lastChapter);
        dest.writeInt(chapterCount);
        dest.writeInt(wordCount);
        dest.writeInt(status);
        dest.writeLong(updateTime);
        dest.writeString(updateInfo);
        // 1 for true and 0 for false, matching the != 0 test on the reading side.
        dest.writeByte((byte) (update ? 1 : 0));
        dest.writeLong(topTime);
        dest.writeLong(addShelfTime);
        dest.writeByte((byte) (inBookshelf ? 1 : 0));
        // writeValue records a type tag before the value, so both an Integer and null round-trip.
        dest.writeValue(currentReadChapterIndex);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are in the parcel.
        return 0;
    }

    /**
     * Android rebuilds a parcelled book through this static CREATOR, for example inside
     * LastReadBook's readParcelable.
     */
    public static final Creator<CollBookBean> CREATOR = new Creator<CollBookBean>() {
        @Override
        public CollBookBean createFromParcel(Parcel in) {
            return new CollBookBean(in);
        }

        @Override
        public CollBookBean[] newArray(int size) {
            return new CollBookBean[size];
        }
    };
}

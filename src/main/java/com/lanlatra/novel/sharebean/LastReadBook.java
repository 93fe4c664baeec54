/*
 * Bundles a shelf book with the chapter id and position where reading stopped, as a Parcelable so
 * it can be handed between Android components.
 */
package com.lanlatra.novel.sharebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlatra.novel.sharebean.reader.CollBookBean;

/** The book read last, with the chapter it was left at. */
public class LastReadBook implements Parcelable {
    private CollBookBean collBook;
    private int chapterId;
    private int chapterPos;

    public LastReadBook(CollBookBean collBook, int chapterId, int chapterPos) {
        this.collBook = collBook;
        this.chapterId = chapterId;
        this.chapterPos = chapterPos;
    }

    /**
     * Reads in exactly writeToParcel's order: the book, then chapterId, then chapterPos. Changing
     * one order without the other swaps the two ints.
     */
    protected LastReadBook(Parcel in) {
        // CollBookBean's class loader is passed so the nested parcelable's class can be found; a
        // null book written earlier comes back as null.
        collBook = in.readParcelable(CollBookBean.class.getClassLoader());
        chapterId = in.readInt();
        chapterPos = in.readInt();
    }

    public CollBookBean getCollBook() {
        return collBook;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(collBook, flags);
        dest.writeInt(chapterId);
        dest.writeInt(chapterPos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this static CREATOR.
     */
    public static final Creator<LastReadBook> CREATOR = new Creator<LastReadBook>() {
        @Override
        public LastReadBook createFromParcel(Parcel in) {
            return new LastReadBook(in);
        }

        @Override
        public LastReadBook[] newArray(int size) {
            return new LastReadBook[size];
        }
    };
}

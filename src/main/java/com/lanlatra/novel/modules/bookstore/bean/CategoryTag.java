/*
 * Carries one store category and implements Parcelable so it can travel in an Intent or Bundle. A
 * Parcel is read back by position, so writeToParcel and the Parcel constructor must handle the
 * fields in the same order: id, name, cover, gender, moreCategory, kind. A new field has to go in
 * at the same place in both.
 */
package com.lanlatra.novel.modules.bookstore.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of the store (sent to the category page as the "category" extra).
 */
public class CategoryTag implements Parcelable {

    private int id;
    private String name;
    private String cover;
    private int gender;
    /** The category that the "more" link opens; null when there is nothing more to show. */
    private Integer moreCategory;
    /** The kind of its books: "novel" or "comic". */
    private String kind;

    /**
     * An empty constructor for code that builds a tag through its setters.
     */
    public CategoryTag() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Integer getMoreCategory() {
        return moreCategory;
    }

    public void setMoreCategory(Integer moreCategory) {
        this.moreCategory = moreCategory;
    }

    public String getKind() {
        return kind;
    }

    protected CategoryTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cover = in.readString();
        gender = in.readInt();
        // readValue and writeValue carry a null moreCategory through as null, which readInt could
        // not do, so a tag with no more-link stays that way.
        moreCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        kind = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(gender);
        dest.writeValue(moreCategory);
        dest.writeString(kind);
    }

    @Override
    public int describeContents() {
        // The tag holds no file descriptors, so it reports no special contents flags.
        return 0;
    }

    public static final Creator<CategoryTag> CREATOR = new Creator<CategoryTag>() {
        @Override
        public CategoryTag createFromParcel(Parcel in) {
            return new CategoryTag(in);
        }

        @Override
        public CategoryTag[] newArray(int size) {
            return new CategoryTag[size];
        }
    };
}

/*
 * Holds one page of search results as it comes from the server: the books and whether more pages
 * follow. getList never returns null; on first access it creates and keeps an empty list when none
 * was set. ListBean carries one book and is Parcelable, writing and reading its fields in one
 * fixed order so it can travel in a Bundle or an Intent.
 */
package com.lanlatra.novel.modules.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search answers: suggestions while typing, or the books a keyword finds.
 */
public class QuickSearchBean {

    /**
     * Null until set; getList replaces null with an empty list.
     */
    private List<ListBean> list;
    /**
     * Together with the list size, this decides whether another page is asked for.
     */
    private boolean isLastPage;

    public List<ListBean> getList() {
        // The empty list is stored, not just returned, so items added to it stay in the bean;
        // after setList(null), the next call creates a fresh list.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    /**
     * A book as search shows it. type says what a suggestion matched: 0 the author's whole name,
     * 1 part of the author's name, 2 the lead character, 3 the whole book name, 4 part of it.
     */
    public static class ListBean implements Parcelable {

        private String id;
        private String bookId;
        private String name;
        private String bookName;
        private String author;
        private String authorName;
        private String roleName;
        private String protagonist;
        private float score;
        /** 1: finished. */
        private int status;
        private String lastChapter;
        private String cover;
        private String category;
        private int type;
        /** The client's sort rank (lower first). */
        private int weight;
        private int count;
        private String label;

        public ListBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no
         * field names, so adding or moving a field in only one of the two methods would shift
         * every later value, for example reading weight where type was written.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            bookId = in.readString();
            name = in.readString();
            bookName = in.readString();
            author = in.readString();
            authorName = in.readString();
            roleName = in.readString();
            protagonist = in.readString();
            // score is the only float; it is read between protagonist and status, just as it is
            // written.
            score = in.readFloat();
            status = in.readInt();
            lastChapter = in.readString();
            cover = in.readString();
            category = in.readString();
            type = in.readInt();
            weight = in.readInt();
            count = in.readInt();
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString returns it as null, so unset text fields
            // survive the trip.
            dest.writeString(id);
            dest.writeString(bookId);
            dest.writeString(name);
            dest.writeString(bookName);
            dest.writeString(author);
            dest.writeString(authorName);
            dest.writeString(roleName);
            dest.writeString(protagonist);
            dest.writeFloat(score);
            dest.writeInt(status);
            dest.writeString(lastChapter);
            dest.writeString(cover);
            dest.writeString(category);
            // type, weight and count are written in this order and read back in the same order.
            dest.writeInt(type);
            dest.writeInt(weight);
            dest.writeInt(count);
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        /**
         * Parcelable types need a public static field named CREATOR; Android uses it to rebuild
         * beans, one at a time or as arrays.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                // Delegates to the Parcel constructor above.
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                // Only allocates the array; its entries start as null.
                return new ListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBookId() {
            return bookId;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getProtagonist() {
            return protagonist;
        }

        public void setProtagonist(String protagonist) {
            this.protagonist = protagonist;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLastChapter() {
            return lastChapter;
        }

        public void setLastChapter(String lastChapter) {
            this.lastChapter = lastChapter;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}

/*
 * Data of one book comment, with its like state and first replies, plus the reply and parent types
 * nested in it. It crosses screens as a Parcelable by writing the whole object as one JSON string
 * with Gson and reading it back the same way. This lets the nested reply lists travel without
 * Parcelable code of their own. Gson leaves transient fields, such as a reply's tag, out of that
 * JSON.
 */
package com.lanlatra.novel.sharebean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A reader's comment (review) on a book: its author, text, rating, review state, likes and the first replies.
 * Times are in seconds. Passed between screens as a Parcelable (its JSON form).
 */
public class BookComment implements Parcelable {

    private int id;
    private long bookId;
    private int userId;
    private String nickname;
    private String avatar;
    private String content;
    /** The rating, 0 to 5 stars. */
    private float score;
    /** 1: approved, 3: in review, 4: rejected. */
    private int status;
    /** 1: a book comment. */
    private int commentType = 1;
    private long createTime;
    private long updateTime;
    private int replyCount;
    private int likeCount;
    /** 1: liked by the user, 2: not. */
    private int likeState;
    private List<ReplyBean> subComments;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public long getBookId() { return bookId; }

    public void setBookId(long bookId) { this.bookId = bookId; }

    public int getUserId() { return userId; }

    public void setUserId(int userId) { this.userId = userId; }

    public String getNickname() { return nickname; }

    public void setNickName(String nickname) { this.nickname = nickname; }

    public String getAvatar() { return avatar; }

    public void setAvatar(String avatar) { this.avatar = avatar; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public float getScore() { return score; }

    public void setScore(float score) { this.score = score; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    /**
     * There is no setter, so the value stays 1 unless the parsed JSON sets another.
     */
    public int getCommentType() { return commentType; }

    public long getCreateTime() { return createTime; }

    public void setCreateTime(long createTime) { this.createTime = createTime; }

    /**
     * Falls back to createTime when no update time is set (0), so a comment never edited reports
     * its creation time. For example, createTime 1000 with updateTime 0 gives 1000, while
     * updateTime 1500 gives 1500.
     */
    public long getUpdateTime() { return updateTime == 0 ? createTime : updateTime; }

    public int getReplyCount() { return replyCount; }

    public void setReplyCount(int replyCount) { this.replyCount = replyCount; }

    public int getLikeCount() { return likeCount; }

    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public int getLikeState() { return likeState; }

    public void setLikeState(int likeState) { this.likeState = likeState; }

    public List<ReplyBean> getSubComments() { return subComments; }

    public void setSubComments(List<ReplyBean> subComments) { this.subComments = subComments; }

    /**
     * The parcel holds no file descriptors, so this returns 0.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object, nested replies included, goes in as one JSON string; flags are not
        // used.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Reads back the single string that writeToParcel wrote, so the two must stay one write and
     * one read.
     */
    public static final Creator<BookComment> CREATOR = new Creator<BookComment>() {
        @Override
        public BookComment createFromParcel(Parcel in) {
            // Gson builds a fresh object from the JSON. Transient fields come back at their
            // defaults, so a reply's tag is null after the trip.
            return new Gson().fromJson(in.readString(), BookComment.class);
        }

        @Override
        public BookComment[] newArray(int size) {
            // Only sizes the array; every slot is null.
            return new BookComment[size];
        }
    };

    /** A reply to a comment, or to another reply of it (parentId, parent). */
    public static class ReplyBean {
        private int id;
        private int commentId;
        private int userId;
        private String nickname;
        private String avatar;
        private String content;
        /** 1: shown. */
        private int status;
        private long time;
        /**
         * parentId names the reply this one answers, and parent carries that reply's id, author,
         * text and status.
         */
        private int parentId;
        private Parent parent;
        /** 1: liked by the user, 0: not. */
        private int likeState;
        private int likeCount;
        /** The row's built text, kept by the list. */
        private transient Object tag;

        public int getId() { return id; }

        public int getCommentId() { return commentId; }

        public int getUserId() { return userId; }

        public String getNickname() { return nickname; }

        public String getAvatar() { return avatar; }

        public String getContent() { return content; }

        public int getStatus() { return status; }

        public long getTime() { return time; }

        public int getParentId() { return parentId; }

        public Parent getParent() { return parent; }

        public int getLikeState() { return likeState; }

        /**
         * Of a reply's fields, only the like state, the like count and the tag can be changed
         * after parsing.
         */
        public void setLikeState(int likeState) { this.likeState = likeState; }

        public int getLikeCount() { return likeCount; }

        public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

        public Object getTag() { return tag; }

        /**
         * The field is transient, so it is not part of the parcel's JSON. A comment that crosses
         * screens arrives with every tag null, and its rows are built again.
         */
        public void setTag(Object tag) { this.tag = tag; }
    }

    /** The reply a reply answers; status 0 when it is gone. */
    public static class Parent {
        private int id;
        private int userId;
        private int status;
        private String content;
        private String nickname;

        public int getId() { return id; }

        public int getUserId() { return userId; }

        public int getStatus() { return status; }

        public String getContent() { return content; }

        public String getNickname() { return nickname; }
    }
}

/*
 * Holds one page of a user's reviews as parsed from the server, with the page's paging data and
 * the user's nickname and avatar. Each ListBean is one review together with its book's data. Only
 * the like count and the like flag have setters, so a screen can change those two after a tap
 * while everything else stays as received.
 */
package com.lanlatra.novel.modules.bookstore.bean;

import java.util.List;

/** A page of one user's reviews, with the user's nickname and avatar. */
public class BookReviewBean {

    private List<ListBean> list;
    private boolean isLastPage;
    private int total;
    private String nickname;
    private String avatar;

    public List<ListBean> getList() { return list; }

    public boolean isLastPage() { return isLastPage; }

    public int getTotal() { return total; }

    public String getNickname() { return nickname; }

    public String getAvatar() { return avatar; }

    /** One review: its state (1 approved, 3 in review, 4 rejected), its book (novelId 0 when the book is gone). */
    public static class ListBean {
        private int id;
        private int status;
        private long novelId;
        private String bookName;
        private String author;
        private String cover;
        /** 1: the book is on sale. */
        private int bookStatus;
        private String content;
        private long createTime;
        private int replyCount;
        private int likeCount;
        /** 1: liked by the viewer. */
        private int isLike;
        private float score;

        public int getId() { return id; }

        public int getStatus() { return status; }

        public long getNovelId() { return novelId; }

        public String getBookName() { return bookName; }

        public String getAuthor() { return author; }

        public String getCover() { return cover; }

        public int getBookStatus() { return bookStatus; }

        public String getContent() { return content; }

        public long getCreateTime() { return createTime; }

        public int getReplyCount() { return replyCount; }

        public int getLikeCount() { return likeCount; }

        /**
         * This and setIsLike are the only mutable fields, so a like can be shown in place. For
         * example, a review goes from isLike 0 with 4 likes to isLike 1 with 5 likes.
         */
        public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

        public int getIsLike() { return isLike; }

        public void setIsLike(int isLike) { this.isLike = isLike; }

        public float getScore() { return score; }
    }
}

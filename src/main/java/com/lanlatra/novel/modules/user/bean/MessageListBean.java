/*
 * One message row of the message centre. Only status can be changed after creation, so marking a
 * message read is the one in-place change; every other field keeps the value it was filled with.
 */
package com.lanlatra.novel.modules.user.bean;

/** A message of the message centre. */
public class MessageListBean {

    /**
     * The message centre joins these ids with commas when it reads or deletes several messages in
     * one request.
     */
    private int id;
    private String title;
    private String content;
    /** Seconds. */
    private long time;
    /** 1: read. */
    private int status;
    /** 0-2, 7 system; 3-5 withdrawal; 6, 9, 10 notice; 8 book found. */
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }
}

package com.lanlatra.novel.modules.index.bean;

/**
 * The user's reading time as the server counts it (user/read_time), in seconds.
 */
public class ReadToTalBean {

    /** Read on the day asked for. */
    private long bookConsume;
    /** Read on all days. */
    private long totalConsume;

    public long getBookConsume() {
        return bookConsume;
    }

    public long getTotalConsume() {
        return totalConsume;
    }
}

package com.lanlatra.novel.sharebean;

/**
 * The reading time, kept in the global store.
 */
public class ReaderInfo {

    /** The day that readTime counts. */
    private int day;
    /** Read time of that day, in ms. */
    private long readTime;
    /** Read time of all days, in ms. */
    private long totalReadTime;
    /** Minutes of reading already rewarded. */
    private long rewardedMinutes;

    public ReaderInfo() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getTotalReadTime() {
        return totalReadTime;
    }

    public void setTotalReadTime(long totalReadTime) {
        this.totalReadTime = totalReadTime;
    }

    public long getRewardedMinutes() {
        return rewardedMinutes;
    }

    /**
     * Minutes, while the read times are in ms: for example, 180000 ms of reading is 3 minutes.
     */
    public void setRewardedMinutes(long rewardedMinutes) {
        this.rewardedMinutes = rewardedMinutes;
    }


}

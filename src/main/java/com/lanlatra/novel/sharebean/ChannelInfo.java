package com.lanlatra.novel.sharebean;

/**
 * The app's distribution channel, appended to the web pages it opens.
 */
public class ChannelInfo {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ChannelInfo INSTANCE = new ChannelInfo();

    public static ChannelInfo getInstance() {
        return INSTANCE;
    }
}

package com.lanlatra.novel.modules.bookstore.bean;

/** The tip shown for a star mark (raw comment_star_tips). */
public class StarTips {

    /**
     * Filled only from JSON; there are no setters.
     */
    private float score;
    private String text;

    public float score() { return score; }

    public String text() { return text; }
}

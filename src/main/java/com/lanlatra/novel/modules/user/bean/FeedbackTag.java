package com.lanlatra.novel.modules.user.bean;

/** A kind of feedback the user picks before writing it. */
public class FeedbackTag {

    /**
     * The id the feedback request sends for the chosen kind.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

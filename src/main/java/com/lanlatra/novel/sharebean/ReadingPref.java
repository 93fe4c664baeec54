package com.lanlatra.novel.sharebean;

/**
 * What the reader prefers: the gender of the store's books and which kind of book comes first.
 */
public class ReadingPref {

    /** 1: boys, 2: girls. */
    private int gender;
    /** The preference type, 1 or 2; 2 reverses the order of the store's tabs. */
    private int theme;

    /**
     * Both fields start at 0, which is neither gender nor a theme until they are set.
     */
    public ReadingPref() {
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }


}

package com.lanlatra.novel.sharebean;

/**
 * The gender (1 boys, 2 girls) whose store tabs were shown last, saved on the device; 0 before any.
 */
public class LocalGender {

    public static int getGender() {
        return LocalHome.prefs().getInt("gender", 0);
    }

    /** Makes the gender the current one and returns its saved tags. */
    public static LocalHome getData(int gender) {
        // apply() writes to disk in the background, but getGender sees the new value at once.
        LocalHome.prefs().edit().putInt("gender", gender).apply();
        return LocalHome.get(gender);
    }
}

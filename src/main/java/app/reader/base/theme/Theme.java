package app.reader.base.theme;

import androidx.appcompat.app.AppCompatDelegate;

/** The reading theme that the user chose: day or night. */
public class Theme {

    /** The values of AppCompat's night modes (MODE_NIGHT_NO, MODE_NIGHT_YES), which the "me" page passes as 1 and 2. */
    public static final int MODE_DAY = 1;
    public static final int MODE_NIGHT = 2;

    private static final Theme INSTANCE = new Theme();

    /**
     * Starts as day. isNightMode() reports only what setMode was last given, not the system's
     * night setting.
     */
    private int mode = MODE_DAY;

    /** How many times the "me" page loaded its theme switches. */
    public static int refreshCount;

    public static Theme getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        return mode == MODE_NIGHT;
    }

    /** Sets the chosen mode, MODE_DAY or MODE_NIGHT, as the app's night mode (the screens' configuration follows). */
    public void setMode(int mode) {
        this.mode = mode;
        // This applies to every AppCompat screen, not just the current one.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}

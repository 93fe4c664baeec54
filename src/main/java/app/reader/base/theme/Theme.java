package app.reader.base.theme;

/** The reading theme that the user chose: day or night. */
public class Theme {

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    private static final Theme INSTANCE = new Theme();

    private int mode = MODE_DAY;

    /** How many times the "me" page loaded its theme switches. */
    public static int refreshCount;

    public static Theme getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        return mode == MODE_NIGHT;
    }
}

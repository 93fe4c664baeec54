package app.reader.base.theme;

/** The reading theme that the user chose: day or night. */
public class Theme {

    public static final int MODE_DAY = 0;
    public static final int MODE_NIGHT = 1;

    private static final Theme INSTANCE = new Theme();

    private int mode = MODE_DAY;

    public static Theme getInstance() {
        return INSTANCE;
    }

    public boolean isNightMode() {
        return mode == MODE_NIGHT;
    }

    /** Sets the chosen mode, MODE_DAY or MODE_NIGHT. */
    public void setMode(int mode) {
        this.mode = mode;
    }
}

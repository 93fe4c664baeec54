package com.lanlatra.novel.modules.reader.pagewidget.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatra.basic.app.App;
import com.lanlatra.novel.modules.reader.bean.Font;
import com.lanlatra.novel.modules.reader.pagewidget.PageMode;
import com.lanlatra.novel.modules.reader.pagewidget.PageStyle;

/**
 * The reader's settings, kept on the device. Every change moves {@link #getSettingValue()} on, so
 * views can tell that a setting changed since they last looked.
 */
public class ReadSettingManager {
    public static final int DEFAULT_TEXT_SIZE_SP = 18;
    public static final int MIN_TEXT_SIZE_SP = 12;
    public static final int MAX_TEXT_SIZE_SP = 32;

    private static ReadSettingManager instance;

    private final SharedPreferences prefs;
    private final float density;
    /**
     * Held in memory only: it starts at 0 in each process and is never saved.
     */
    private int settingValue;

    private ReadSettingManager(Context context) {
        prefs = context.getSharedPreferences("reader_setting", Context.MODE_PRIVATE);
        // Read once. Sizes are stored in px, so the sp shown depends on this value.
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static synchronized ReadSettingManager getInstance() {
        if (instance == null) {
            instance = new ReadSettingManager(App.getInstance());
        }
        return instance;
    }

    private void changed() {
        settingValue++;
    }

    public int getSettingValue() {
        return settingValue;
    }

    /** The text size in px. */
    public int getTextSize() {
        // For example, 18 sp at a scaled density of 3 is 54 px.
        return prefs.getInt("text_size", Math.round(DEFAULT_TEXT_SIZE_SP * density));
    }

    public void setTextSize(int textSize) {
        prefs.edit().putInt("text_size", textSize).apply();
        changed();
    }

    /** The text size in sp, as the settings sheet shows it. */
    public int getTextSizeSp() {
        // 54 px at density 3 gives 18; the result is rounded.
        return Math.round(getTextSize() / density);
    }

    public void setTextSizeSp(int sp) {
        // Clamped to 12..32 sp: 40 sp at density 2.5 becomes 32 sp, stored as 80 px. setTextSize
        // itself does not clamp.
        setTextSize(Math.round(Math.max(MIN_TEXT_SIZE_SP, Math.min(MAX_TEXT_SIZE_SP, sp)) * density));
    }

    /** Line spacing as a multiple of half the text size (1 = half a line of space). */
    public float getLineSpacing() {
        return prefs.getFloat("line_spacing", 1f);
    }

    public void setLineSpacing(float spacing) {
        prefs.edit().putFloat("line_spacing", spacing).apply();
        changed();
    }

    /** The brightness 0..255, -1 = the system's. */
    public int getBrightness() {
        return prefs.getInt("brightness", -1);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt("brightness", brightness).apply();
        changed();
    }

    /** The requested orientation (ActivityInfo: 1 portrait, 6 sensor landscape). */
    public int getOrientation() {
        return prefs.getInt("orientation", 1);
    }

    public void setOrientation(int orientation) {
        prefs.edit().putInt("orientation", orientation).apply();
        changed();
    }

    /** Minutes before the screen may turn off; -1 keeps it on, 0 leaves it to the system. */
    public int getScreenOffMinutes() {
        return prefs.getInt("screen_off_minutes", 5);
    }

    public void setScreenOffMinutes(int minutes) {
        prefs.edit().putInt("screen_off_minutes", minutes).apply();
        changed();
    }

    public PageMode getPageMode() {
        int ordinal = prefs.getInt("page_mode", PageMode.SIMULATION.ordinal());
        PageMode[] values = PageMode.values();
        // An out-of-range stored ordinal falls back to the default.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : PageMode.SIMULATION;
    }

    public void setPageMode(PageMode mode) {
        prefs.edit().putInt("page_mode", mode.ordinal()).apply();
        changed();
    }

    public PageStyle getPageStyle() {
        int ordinal = prefs.getInt("page_style", PageStyle.BG_0.ordinal());
        PageStyle[] values = PageStyle.values();
        // An out-of-range stored ordinal falls back to BG_0.
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : PageStyle.BG_0;
    }

    public void setPageStyle(PageStyle style) {
        prefs.edit().putInt("page_style", style.ordinal()).apply();
        changed();
    }

    public Font getReadFont() {
        int id = prefs.getInt("read_font", Font.DEFAULT.getId());
        // Built-in ids match first. Any other id needs its saved file, or the default font is
        // returned.
        for (Font font : Font.builtIn()) {
            if (font.getId() == id) {
                return font;
            }
        }
        // A downloaded font: its file in the font folder.
        String file = prefs.getString("read_font_file", null);
        if (file != null) {
            return new Font.OnlineFont(id, prefs.getString("read_font_name", ""), "", "", file);
        }
        return Font.DEFAULT;
    }

    public void setReadFont(Font font) {
        // A built-in font stores null here, which removes the previous downloaded font's file.
        String file = font instanceof Font.OnlineFont ? ((Font.OnlineFont) font).getNormalFontName() : null;
        prefs.edit().putInt("read_font", font.getId()).putString("read_font_file", file)
                .putString("read_font_name", font.getName()).apply();
        changed();
    }

    /** True the first time a guide is asked about; it is then marked as shown. */
    public boolean shouldShowGuide(int guide) {
        String key = "guide_" + guide;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // Marked before returning, so any later call returns false even if the guide was never
        // shown. Asking does not move settingValue.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }
}

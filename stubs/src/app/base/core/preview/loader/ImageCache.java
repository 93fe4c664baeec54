package app.base.core.preview.loader;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the image viewer library's cache lookup: the files of origin images downloaded so far. */
public class ImageCache {

    private static final ConcurrentHashMap<String, File> FILES = new ConcurrentHashMap<>();

    /** The cached file of [url], or null when it was not downloaded. */
    public static File getCacheFile(Context context, String url) {
        if (url == null) return null;
        File file = FILES.get(url);
        return file != null && file.exists() ? file : null;
    }

    public static void put(String url, File file) {
        if (url != null && file != null) FILES.put(url, file);
    }
}

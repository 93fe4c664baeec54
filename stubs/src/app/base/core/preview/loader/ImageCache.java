/*
 * Stand-in for the image viewer library's cache lookup (a repackaged big-image pager, not served by a
 * registry): the files of the images Glide downloaded (ProgressGlideModule keeps them), one per address.
 */
package app.base.core.preview.loader;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {

    private static volatile File dir;

    /** Where the images are kept; set when Glide starts. */
    public static void setDirectory(File directory) {
        dir = directory;
    }

    /** The file that holds [url]'s image once it is downloaded (null before Glide started). */
    public static File fileOf(String url) {
        if (dir == null || url == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cached file of [url], or null when it was not downloaded. */
    public static File getCacheFile(Context context, String url) {
        File file = fileOf(url);
        return file != null && file.exists() ? file : null;
    }
}

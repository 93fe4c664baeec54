/*
 * Stand-in for the image viewer library's progress registry (a repackaged big-image pager, not served by a
 * registry): one listener per image address, told by [update] (ProgressGlideModule) as the download reads
 * bytes; the listener is dropped when the download is done.
 */
package app.base.core.preview.loader.progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProgressManager {

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) LISTENERS.put(url, listener);
    }

    static void update(String url, long byteRead, long contentLength) {
        ProgressListener listener = url == null ? null : LISTENERS.get(url);
        if (listener == null) return;
        boolean done = contentLength > 0 && byteRead >= contentLength;
        int percent = contentLength > 0 ? (int) (byteRead * 100 / contentLength) : 0;
        if (done) LISTENERS.remove(url);
        listener.updateRef(url, done, percent, byteRead, contentLength);
    }
}

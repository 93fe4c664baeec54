/*
 * Stand-in for the image viewer library's download progress listener (a repackaged big-image pager, not
 * served by a registry).
 */
package app.base.core.preview.loader.progress;

public interface ProgressListener {
    void updateRef(String url, boolean done, int percent, long byteRead, long contentLength);
}

package app.base.core.preview.loader.progress;

/** Stand-in for the image viewer library's download progress listener. */
public interface ProgressListener {
    void updateRef(String url, boolean done, int percent, long byteRead, long contentLength);
}

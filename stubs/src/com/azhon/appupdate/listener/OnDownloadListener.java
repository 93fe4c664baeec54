// Stands in for azhon's AppUpdate (com.azhon:appupdate 2.x), which no registry serves: the download listener.
package com.azhon.appupdate.listener;

import java.io.File;

/** Told on the main thread how a download goes. */
public interface OnDownloadListener {

    void start();

    /** [progress] bytes of [max] so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}

// Stands in for azhon's AppUpdate (com.azhon:appupdate 2.x), which no registry serves: the download's settings.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

/** What a download tells, and to whom. */
public class UpdateConfiguration {

    private OnDownloadListener onDownloadListener;
    private boolean showNotification = true;

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    /** Whether the library shows its own progress notification (the stand-in shows none either way). */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public boolean isShowNotification() {
        return showNotification;
    }
}

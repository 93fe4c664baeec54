// Stands in for azhon's AppUpdate (com.azhon:appupdate 2.x), which no registry serves: the download's settings.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

/** What a download tells, and to whom. */
public class UpdateConfiguration {

    private OnDownloadListener onDownloadListener;

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    /** Whether the library shows its own progress notification; the app turns it off, and this shows none. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }
}

// Stands in for azhon's AppUpdate (com.azhon:appupdate 2.x), which no registry serves: downloads the apk over HTTP
// into the app's cache dir on a thread of its own and tells the configuration's listener, on the main thread, the
// start, the progress, and the file when done (or the error). It shows no notification and opens no installer.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One download at a time: a download() while one runs is ignored. */
public final class DownloadManager {

    private static DownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName;
    private String apkUrl;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean downloading;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** The notification's icon (the stand-in shows no notification). */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public synchronized void download() {
        if (downloading) return;
        downloading = true;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, apkName);
        String url = apkUrl;
        OnDownloadListener listener = configuration.getOnDownloadListener();
        new Thread(() -> run(url, file, listener), "app-update").start();
    }

    private void run(String url, File file, OnDownloadListener listener) {
        post(listener, l -> l.start());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                int max = connection.getContentLength();
                file.getParentFile().mkdirs();
                int total = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        total += n;
                        int progress = total, size = max > 0 ? max : -1;
                        if (size > 0) post(listener, l -> l.downloading(size, progress));
                    }
                }
                if (max <= 0) {
                    int size = total;
                    post(listener, l -> l.downloading(size, size));
                }
            } finally {
                connection.disconnect();
            }
            downloading = false;
            post(listener, l -> l.done(file));
        } catch (Exception e) {
            file.delete();
            downloading = false;
            post(listener, l -> l.error(e));
        }
    }

    private interface Call {
        void on(OnDownloadListener listener);
    }

    private void post(OnDownloadListener listener, Call call) {
        if (listener != null) main.post(() -> call.on(listener));
    }
}

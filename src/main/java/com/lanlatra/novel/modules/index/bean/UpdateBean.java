package com.lanlatra.novel.modules.index.bean;

/**
 * The server's answer to the version check (app/version).
 */
public class UpdateBean {

    /** 2: ask for the app's permissions before offering the update. */
    private int type;
    /** A newer version than the app's is out. */
    private boolean isUpdate;
    /** The app's version is below the lowest one still supported: the update can't be put off. */
    private boolean isForce;
    private String versionName;
    /** What the new version brings. */
    private String content;
    private String downloadUrl;

    public int getType() {
        return type;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isForce() {
        return isForce;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}

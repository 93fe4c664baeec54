/*
 * Describes one download as name, save path, URL, MIME type and extra text. These are set through
 * a chained DownloadRequestBuilder and copied field by field into the request by build().
 */
package com.ss.android.download.api.model;

public class DownloadRequest {

    /**
     * The constructor replaces this empty default with builder.name, so a request built without
     * setName has a null name.
     */
    public String name = "";

    public String path;

    public String url;

    public String mimeType;

    public String extra;


    public DownloadRequest(DownloadRequestBuilder builder) {
        this.path = builder.path;
        this.name = builder.name;
        this.extra = builder.extra;
        this.url = builder.url;
        this.mimeType = builder.mimeType;
    }


    public static class DownloadRequestBuilder {

        public String path;
        public String mimeType;
        public String url;
        public String name;
        /**
         * No setter exists for extra, so it stays null unless this field is assigned directly.
         */
        public String extra;

        public DownloadRequestBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public DownloadRequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadRequestBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}

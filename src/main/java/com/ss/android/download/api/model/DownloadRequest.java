package com.ss.android.download.api.model;

public class DownloadRequest {

    /**
     * This empty default never survives construction: the constructor copies the builder's name,
     * which is null unless setName was called.
     */
    public String name = "";

    public String path;

    public String url;

    public String mimeType;

    public String extra;


    public DownloadRequest(DownloadRequestBuilder builder) {
        this.path = builder.getPath(builder);
        this.name = builder.getName(builder);
        this.extra = builder.getExtra(builder);
        this.url = builder.getUrl(builder);
        this.mimeType = builder.getMimeType(builder);
    }


    /**
     * Nothing is validated, so url, path and mimeType may all be null in the built request.
     */
    public static class DownloadRequestBuilder {

        public String path;
        public String mimeType;
        public String url;
        public String name;
        /**
         * extra has no setter and reaches the request only if assigned on the builder directly.
         */
        public String extra;

        public static String getName(DownloadRequestBuilder builder) {
            return builder.name;
        }

        public static String getPath(DownloadRequestBuilder builder) {
            return builder.path;
        }

        public static String getUrl(DownloadRequestBuilder builder) {
            return builder.url;
        }

        public static String getMimeType(DownloadRequestBuilder builder) {
            return builder.mimeType;
        }

        public static String getExtra(DownloadRequestBuilder builder) {
            return builder.extra;
        }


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

package app.base.core.preview.bean;

/** Stand-in for the image viewer library's image: the thumbnail and the origin (full size) address. */
public class ImageInfo {

    private String thumbnailUrl;
    private String originUrl;

    public ImageInfo() {
    }

    public ImageInfo(String url) {
        thumbnailUrl = url;
        originUrl = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}

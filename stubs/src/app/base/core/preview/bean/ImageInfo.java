/*
 * Stand-in for the image viewer library's image (a repackaged big-image pager, not served by a registry): the
 * thumbnail (the image shown) and the origin (full size) address.
 */
package app.base.core.preview.bean;

public class ImageInfo {

    private String thumbnailUrl;
    private String originUrl;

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
}
